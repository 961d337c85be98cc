package unnamed;

/** kotlin.jvm.internal.Lambda under its obfuscated name. */
public abstract class LambdaBase<R> extends kotlin.jvm.internal.Lambda<R> {
    protected LambdaBase(int arity) {
        super(arity);
    }
}
