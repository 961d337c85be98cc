package unnamed;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Converts dates to and from JSON strings, with kind choosing the form. Kind 0 handles
 * java.sql.Date, kind 1 handles java.sql.Time, and the list branch handles java.util.Date through
 * several formats. The constructor builds the format object, and read and write cast it back
 * according to kind, so kind and format must agree. Formats are used only under the adapter's
 * lock, because DateFormat instances are not thread-safe.
 */
public final class DateTypeAdapter extends ServiceResult {
    public static final TypeAdapterFactory DEFAULT_DATE_FACTORY = new TypeAdapterFactory(3);
    public static final TypeAdapterFactory SQL_DATE_FACTORY = new TypeAdapterFactory(4);
    public static final TypeAdapterFactory SQL_TIME_FACTORY = new TypeAdapterFactory(1);
    public final int kind;
    /**
     * Either a single SimpleDateFormat or, for kind 2, an ArrayList of DateFormat objects tried in
     * order.
     */
    public final Object format;

    public DateTypeAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.format = new SimpleDateFormat("hh:mm:ss a");
                return;
            case 2:
                ArrayList arrayList = new ArrayList();
                this.format = arrayList;
                Locale locale = Locale.US;
                // The US medium date-time format goes first, so read tries it first and write
                // always uses it.
                arrayList.add(DateFormat.getDateTimeInstance(2, 2, locale));
                // The default-locale format is added only when that locale differs from US, which
                // avoids a duplicate. Example: on a French device with majorVersion 9 or higher,
                // the list holds US medium, French medium, then the explicit US pattern.
                if (!Locale.getDefault().equals(locale)) {
                    arrayList.add(DateFormat.getDateTimeInstance(2, 2));
                }
                if (AndroidVersion.majorVersion >= 9) {
                    arrayList.add(new SimpleDateFormat("MMM d, yyyy h:mm:ss a", locale));
                    return;
                }
                return;
            default:
                this.format = new SimpleDateFormat("MMM d, yyyy");
                return;
        }
    }

    @Override
    public Object read(JsonReader2 in) {
        Date parsed;
        Time time;
        java.sql.Date date;
        switch (this.kind) {
            case 0:
                synchronized (this) {
                    // A peek result of 9 is handled as JSON null: it is consumed and null is
                    // returned.
                    if (in.peek() == 9) {
                        in.nextNull();
                        date = null;
                    } else {
                        try {
                            // Only the parsed millisecond value is kept in the java.sql.Date. A
                            // ParseException becomes a JsonDataException.
                            date = new java.sql.Date(((SimpleDateFormat) this.format).parse(in.nextString()).getTime());
                        } catch (ParseException e) {
                            throw new JsonDataException(e);
                        }
                    }
                }
                return date;
            case 1:
                synchronized (this) {
                    if (in.peek() == 9) {
                        in.nextNull();
                        time = null;
                    } else {
                        try {
                            time = new Time(((SimpleDateFormat) this.format).parse(in.nextString()).getTime());
                        } catch (ParseException e) {
                            throw new JsonDataException(e);
                        }
                    }
                }
                return time;
            default:
                if (in.peek() == 9) {
                    in.nextNull();
                    return null;
                }
                String dateText = in.nextString();
                synchronized (this) {
                    Iterator it = ((ArrayList) this.format).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        try {
                            // The first format that parses wins, and a ParseException moves on to
                            // the next format.
                            parsed = ((DateFormat) it.next()).parse(dateText);
                            return parsed;
                        } catch (ParseException e) {
                            // try the next format
                        }
                    }
                    try {
                        // When no listed format matches, DateParsing makes a last attempt from
                        // position 0. If that also fails, the exception carries the original text.
                        parsed = DateParsing.parse(dateText, new ParsePosition(0));
                        return parsed;
                    } catch (ParseException e) {
                        throw new JsonDataException(dateText, e);
                    }
                }
        }
    }

    @Override
    public void write(JsonWriter out, Object value) {
        switch (this.kind) {
            case 0:
                java.sql.Date date = (java.sql.Date) value;
                synchronized (this) {
                    out.value(date == null ? null : ((SimpleDateFormat) this.format).format(date));
                }
                return;
            case 1:
                Time time = (Time) value;
                synchronized (this) {
                    out.value(time == null ? null : ((SimpleDateFormat) this.format).format(time));
                }
                return;
            default:
                Date date2 = (Date) value;
                synchronized (this) {
                    if (date2 == null) {
                        out.nullValue();
                    } else {
                        // Output always uses the first list entry, whatever the device locale, so
                        // the first format read tries can parse it back.
                        out.value(((DateFormat) ((ArrayList) this.format).get(0)).format(date2));
                    }
                }
                return;
        }
    }
}
