package unnamed;

/**
 * NONE is fixed at 0; loading this class also initializes IntConstants.
 */
public abstract class Flags {
    public static final int NONE;

    static {
        NONE = 0;
        // Reading the field makes IntConstants initialize.
        Integer value = IntConstants.VALUE;
    }
}
