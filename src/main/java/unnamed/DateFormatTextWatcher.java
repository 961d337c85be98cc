/*
 * Formats and checks typed date text against a fixed pattern. As the user types forward, the next
 * pattern character is appended when it is a separator. Every text change first cancels pending
 * error posts, clears the error and reports a null date. Once the text reaches the pattern length,
 * it is parsed with dateFormat. A date that passes the validator and lies between the first day of
 * the start month and the last day of the end month is passed to onDateSelected. Any other parsed
 * date posts a DeferredAction, and a parse failure posts errorCallback.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.cynoza.qkyz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateFormatTextWatcher extends EmptyTextWatcher {
    public final Callback errorCallback;
    public final String outOfRangeMessage;
    public final String pattern;
    /**
     * This is set in beforeTextChanged so that afterTextChanged can tell typing (the length did
     * not shrink) from deleting.
     */
    public int previousLength = 0;
    public final TextInputLayout textInputLayout;
    public final SimpleDateFormat dateFormat;
    public final CalendarBounds validator;
    public DeferredAction validationTask;

    public DateFormatTextWatcher(String str, SimpleDateFormat simpleDateFormat, TextInputLayout textInputLayout, CalendarBounds bounds) {
        this.pattern = str;
        this.dateFormat = simpleDateFormat;
        this.textInputLayout = textInputLayout;
        this.validator = bounds;
        this.outOfRangeMessage = textInputLayout.getContext().getString(R.string.mtrl_picker_out_of_range);
        this.errorCallback = new Callback(this, str, 14);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // No separators are inserted when the default language is Korean or when the text is
        // empty.
        if (Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage()) || editable.length() == 0) {
            return;
        }
        int length = editable.length();
        String str = this.pattern;
        // Take pattern "MM/dd/yyyy" and text "12" after typing (length 2, previous length 1). The
        // character at index 2 is '/', so it is appended, giving "12/". The append fires the
        // watcher again, and the character at index 3 is 'd', which is a letter, so the method
        // returns. Deleting shrinks the length, so no separator is re-added.
        if (length < str.length() && editable.length() >= this.previousLength) {
            char nextChar = str.charAt(editable.length());
            if (Character.isLetterOrDigit(nextChar)) {
                return;
            }
            editable.append(nextChar);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        this.previousLength = charSequence.length();
    }

    public abstract void onDateSelected(Long l);

    public abstract void onValidationReset();

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        CalendarBounds bounds = this.validator;
        TextInputLayout textInputLayout = this.textInputLayout;
        Callback callback = this.errorCallback;
        // Removing both pending posts first stops an error scheduled for earlier text from showing
        // after the text has changed.
        textInputLayout.removeCallbacks(callback);
        textInputLayout.removeCallbacks(this.validationTask);
        textInputLayout.setError(null);
        onDateSelected(null);
        if (!TextUtils.isEmpty(charSequence)) {
            // Input shorter than the pattern is left without an error and without a date until it
            // is complete.
            if (charSequence.length() < this.pattern.length()) {
                return;
            }
            try {
                Date date = this.dateFormat.parse(charSequence.toString());
                textInputLayout.setError(null);
                long time = date.getTime();
                if (bounds.dateValidator.isValid(time)) {
                    Calendar startCalendar = CalendarUtils.toCalendar(bounds.start.firstDay);
                    // Field 5 is Calendar.DAY_OF_MONTH, so the lower bound becomes day 1 of the
                    // start month, and the comparison includes it.
                    startCalendar.set(5, 1);
                    if (startCalendar.getTimeInMillis() <= time) {
                        MonthInfo end = bounds.end;
                        int lastDay = end.daysInMonth;
                        Calendar endCalendar = CalendarUtils.toCalendar(end.firstDay);
                        // The upper bound is day daysInMonth of the end month, and a time equal to
                        // it is accepted.
                        endCalendar.set(5, lastDay);
                        if (time <= endCalendar.getTimeInMillis()) {
                            onDateSelected(Long.valueOf(date.getTime()));
                            return;
                        }
                    }
                }
                // A date that failed the validator or either bound ends up here. It is posted
                // rather than run now, so a later change can still remove it while it is pending.
                DeferredAction task = new DeferredAction(this, time, 1);
                this.validationTask = task;
                textInputLayout.post(task);
            } catch (ParseException unused) {
                textInputLayout.post(callback);
            }
        }
    }
}
