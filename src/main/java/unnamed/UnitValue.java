package unnamed;

/** Stands for kotlin.Unit (final there, so not subclassed): the single "no value" result. */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
