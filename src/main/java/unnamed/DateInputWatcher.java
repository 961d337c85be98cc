package unnamed;

import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;

/**
 * Ties a date text watcher to a shared selection. Each parsed day is written into state.selection
 * and passed to the selector's b, while a validation reset calls the selector's a.
 */
public final class DateInputWatcher extends DateFormatTextWatcher {
    public final TextInputLayout inputLayout;
    public final DateSelectionState state;
    public final com.google.android.material.datepicker.a selector;


    public DateInputWatcher(DateSelectionState state, String pattern, SimpleDateFormat dateFormat, TextInputLayout textInputLayout, DateConstraints validator, com.google.android.material.datepicker.a dateSetter, TextInputLayout inputLayout) {
        super(pattern, dateFormat, textInputLayout, validator);
        this.state = state;
        this.selector = dateSetter;
        this.inputLayout = inputLayout;
    }

    @Override
    public void onValidationReset() {
        // The error is read and discarded; the layout is not changed here.
        this.inputLayout.getError();
        this.selector.a();
    }

    @Override
    public void onDateSelected(Long day) {
        if (day == null) {
            this.state.selection = null;
        } else {
            this.state.selection = day;
        }
        this.selector.b(this.state.selection);
    }
}
