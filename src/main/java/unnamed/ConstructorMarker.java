package unnamed;

/** Stands for kotlin.jvm.internal.DefaultConstructorMarker (final there): the never-passed last parameter of synthetic default-argument constructors. */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
