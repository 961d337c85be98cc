package unnamed;

/** kotlin.jvm.functions.Function1 under another obfuscated name. */
public interface c20<P1, R> extends kotlin.jvm.functions.Function1<P1, R>, Function<R> {
}
