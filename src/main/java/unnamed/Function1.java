package unnamed;

/** kotlin.jvm.functions.Function1 under its obfuscated name. */
public interface Function1<P1, R> extends kotlin.jvm.functions.Function1<P1, R>, FunctionBase<R> {
    @Override
    default int getArity() {
        return 1;
    }
}
