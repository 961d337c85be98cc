package unnamed;

/** Marks the synthetic constructor that fills in default arguments (as Kotlin's DefaultConstructorMarker). */
public final class DefaultArgsMarker {
    private DefaultArgsMarker() {}
}
