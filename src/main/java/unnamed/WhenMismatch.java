package unnamed;

import kotlin.NoWhenBranchMatchedException;

/** Throws kotlin.NoWhenBranchMatchedException, as an exhaustive `when` does on an unknown value. */
public final class WhenMismatch {
    private WhenMismatch() {
    }

    public static void raise() { throw new NoWhenBranchMatchedException(); }
}
