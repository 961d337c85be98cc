/*
 * Handles a tap on a year cell. It builds a month for that year using the calendar's current
 * month, clamps it to the calendar's start and end bounds, and passes the result to the calendar.
 * It then makes a second call and may send an accessibility event.
 */
package unnamed;

import android.view.View;

import com.google.android.material.datepicker.MaterialCalendar;

public final class CalendarDayClickListener implements View.OnClickListener {
    public final int year;
    public final YearAdapter owner;

    public CalendarDayClickListener(YearAdapter yearAdapter, int i) {
        this.owner = yearAdapter;
        this.year = i;
    }

    @Override
    public final void onClick(View view) {
        MaterialCalendar calendar = this.owner.calendar;
        CalendarMonth of = CalendarMonth.of(this.year, calendar.e.month);
        CalendarBounds calendarBounds = calendar.d;
        CalendarMonth calendarMonth = calendarBounds.end;
        CalendarMonth calendarMonth2 = calendarBounds.start;
        // Clamp the chosen month into the allowed range
        if (of.compareTo(calendarMonth2) < 0) {
            // For example, a year earlier than the start bound yields the start month itself
            // rather than the requested one.
            of = calendarMonth2;
        } else if (of.compareTo(calendarMonth) > 0) {
            of = calendarMonth;
        }
        calendar.g(of);
        calendar.h(1);
        View n = calendar.n;
        // The view field can be null, and then no accessibility event is sent.
        if (n != null) {
            n.sendAccessibilityEvent(8);
        }
    }
}
