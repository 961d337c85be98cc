package unnamed;

/** kotlin.jvm.internal.FunctionBase under its obfuscated name. */
public interface FunctionBase<R> extends kotlin.jvm.internal.FunctionBase<R>, Function<R> {
}
