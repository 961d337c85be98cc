/*
 * Loading this class sets MODE to 0 and calls WindowInsetsState.DEFAULT.prepare() once.
 */
package unnamed;

public abstract class ConstantsHolder {
    public static final int MODE;

    static {
        MODE = 0;
        WindowInsetsState.DEFAULT.prepare();
    }
}
