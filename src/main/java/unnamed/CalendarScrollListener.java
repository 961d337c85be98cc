/*
 * Keeps a calendar's current month and header label in step as its month list scrolls. Each scroll
 * picks a visible adapter position and treats it as a month offset from the adapter's start month.
 * It stores that month in the calendar, shows it with the locale's year-and-month pattern, and
 * hands the same offset to the calendar's i method.
 */
package unnamed;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CalendarScrollListener
extends ScrollCallback {
    public final MaterialCalendar calendarView;
    public final com.google.android.material.datepicker.e monthAdapter;

    public CalendarScrollListener(MaterialCalendar materialCalendar, com.google.android.material.datepicker.e e2) {
        this.calendarView = materialCalendar;
        this.monthAdapter = e2;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        CalendarBounds bounds = this.monthAdapter.a;
        MaterialCalendar materialCalendar = this.calendarView;
        RecyclerView recyclerView2 = materialCalendar.i;
        // Scrolling back (dx below zero) follows the first visible item, while zero or forward
        // scrolling follows the last. For example, position 3 counted from a January start gives
        // April.
        int n2 = dx < 0 ? ((LinearLayoutManager)recyclerView2.getLayoutManager()).findFirstVisibleItemPosition() : ((LinearLayoutManager)recyclerView2.getLayoutManager()).findLastVisibleItemPosition();
        Calendar calendar = CalendarUtils.copyCalendar(bounds.start.firstOfMonth);
        calendar.add(2, n2);
        MonthInfo month = materialCalendar.e = new MonthInfo(calendar);
        TextView textView = materialCalendar.n;
        Calendar monthStart = CalendarUtils.copyCalendar(bounds.start.firstOfMonth);
        monthStart.add(2, n2);
        // Field 2 is MONTH and field 5 is DAY_OF_MONTH, so the label is taken from the first day
        // of the target month.
        monthStart.set(5, 1);
        Calendar calendar2 = CalendarUtils.copyCalendar(monthStart);
        calendar2.get(2);
        calendar2.get(1);
        calendar2.getMaximum(7);
        calendar2.getActualMaximum(5);
        calendar2.getTimeInMillis();
        long l = calendar2.getTimeInMillis();
        textView.setText(CalendarUtils.dateFormat("yMMMM", Locale.getDefault()).format(new Date(l)));
        materialCalendar.i(bounds.start.monthsUntil(month));
    }
}
