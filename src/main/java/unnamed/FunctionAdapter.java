package unnamed;

/** kotlin.jvm.internal.FunctionAdapter under its obfuscated name. */
public interface FunctionAdapter extends kotlin.jvm.internal.FunctionAdapter {
}
