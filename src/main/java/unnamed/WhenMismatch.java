package unnamed;

import kotlin.NoWhenBranchMatchedException;

/** Thrown where an exhaustive when meets an unknown value. */
public final class WhenMismatch {
    private WhenMismatch() {}

    public static void raise() {
        throw new NoWhenBranchMatchedException();
    }
}
