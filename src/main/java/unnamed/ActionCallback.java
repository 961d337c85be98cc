package unnamed;

/** kotlin.jvm.functions.Function0 under its obfuscated name (callers use it raw). */
public interface ActionCallback extends kotlin.jvm.functions.Function0<Object>, Function<Object> {
}
