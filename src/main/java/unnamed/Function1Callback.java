package unnamed;

/** kotlin.jvm.functions.Function1 under its obfuscated name. */
public interface Function1Callback<P1, R> extends Function1<P1, R> {
}
