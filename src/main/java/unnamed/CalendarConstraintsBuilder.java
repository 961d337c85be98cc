package unnamed;

import android.os.Bundle;

import java.util.Calendar;

public final class CalendarConstraintsBuilder {

  /** Default lower bound of the selectable range. */
  public static final long DEFAULT_START = yf1.a(cn0.q(1900, 0).f);

  /** Default upper bound of the selectable range. */
  public static final long DEFAULT_END = yf1.a(cn0.q(2100, Calendar.DECEMBER).f);
  public long startMillis;
  public long endMillis;
  public cf validator;
  public Long selectedDate;
  public int inputMode;

  public CalendarConstraintsBuilder() {
    startMillis = DEFAULT_START;
    endMillis = DEFAULT_END;
    // Long.MIN_VALUE is the smallest long, so no representable time lies below this validator's
    // starting point.
    validator = new ForwardDateValidator(Long.MIN_VALUE);
  }

  /** Creates a builder with every field left at its default value. */
  public CalendarConstraintsBuilder(int unused) {}

  /** Builds the constraints, deep-copying the validator through a {@link Bundle}. */
  public final df buildConstraints() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("DEEP_COPY_VALIDATOR_KEY", validator);
    // A null selectedDate stays null; otherwise it is converted like the two bounds.
    return new df(cn0.r(startMillis), cn0.r(endMillis),
          (cf) bundle.getParcelable("DEEP_COPY_VALIDATOR_KEY"),
          selectedDate == null ? null : cn0.r(selectedDate),
          inputMode);
  }
}
