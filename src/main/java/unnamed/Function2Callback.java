package unnamed;

/** kotlin.jvm.functions.Function2 under its obfuscated name. */
public interface Function2Callback<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R>, Function<R> {
}
