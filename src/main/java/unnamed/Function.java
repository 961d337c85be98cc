package unnamed;

/** kotlin.Function under its obfuscated name. */
public interface Function<R> extends kotlin.Function<R> {
}
