package unnamed;

/** kotlin.jvm.internal.FunctionAdapter under its obfuscated name. */
public interface FunctionAware extends FunctionAdapter {
}
