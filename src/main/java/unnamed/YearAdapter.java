/*
 * RecyclerView adapter that shows one row per year in the picker's range. The count and the first
 * year come from calendar.d, and row i shows the first year plus i. Binding sets the year text and
 * an accessibility description, then picks a style. A year holding any selected date gets the
 * selected style, and otherwise the current year gets the today style and other years the plain
 * style. Each row gets a click listener that carries its year.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;
import com.cynoza.qkyz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class YearAdapter extends RecyclerView.Adapter {
    public final MaterialCalendar calendar;

    public YearAdapter(MaterialCalendar materialCalendar) {
        this.calendar = materialCalendar;
    }

    @Override
    public final int getItemCount() {
        // The row count is read from the calendar's range, so the list follows the range's length.
        return this.calendar.d.f;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        YearViewHolder yearViewHolder = (YearViewHolder) viewHolder;
        // The year is the base year plus the position. If the base year is B, position 3 shows B +
        // 3.
        int i2 = this.calendar.d.a.c + i;
        yearViewHolder.textView.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(i2)));
        TextView textView = yearViewHolder.textView;
        Context context = textView.getContext();
        // Field 1 is Calendar.YEAR. The current year gets its own description string, and every
        // other year uses the generic one.
        textView.setContentDescription(CalendarUtils.todayCalendar().get(1) == i2 ? String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description), Integer.valueOf(i2)) : String.format(context.getString(R.string.mtrl_picker_navigate_to_year_description), Integer.valueOf(i2)));
        CalendarItemStyles styles = this.calendar.g;
        Calendar today = CalendarUtils.todayCalendar();
        ItemStyle style = today.get(1) == i2 ? styles.todayYearStyle : styles.yearStyle;
        // The today calendar is reused to read each selected time's year. Any match sets the
        // selected style, which overrides the today or plain style chosen above.
        for (Long selected : (ArrayList<Long>) this.calendar.c.m()) {
            today.setTimeInMillis(selected.longValue());
            if (today.get(1) == i2) {
                style = styles.selectedYearStyle;
            }
        }
        style.applyTo(textView);
        // The selected state is on only when the selected style was chosen, so it stays in line
        // with the style applied above.
        textView.setSelected(style == styles.selectedYearStyle);
        textView.setOnClickListener(new CalendarDayClickListener(this, i2));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with attachToRoot set to false, because RecyclerView attaches the
        // view itself.
        return new YearViewHolder((TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_year, viewGroup, false));
    }
}
