/*
 * Shared default constants: a timeout of 500 and InstallerHelper.primary as its unit.
 */
package unnamed;

public abstract class TimeoutDefaults {
    public static final long DEFAULT_TIMEOUT_MS = 500;
    public static final InstallerHelper DEFAULT_UNIT = InstallerHelper.primary;
}
