/*
 * Plain mutable holder for a date format, a TimeHelper and two TimeWindow values.
 */
package unnamed;

import java.text.SimpleDateFormat;

public final class TimeFormatHolder {
    public SimpleDateFormat dateFormat;
    public TimeHelper timeSource;
    public TimeWindow first;
    public TimeWindow second;
}
