/*
 * Deferred factory over one captured KeyValuePair: invoke passes it to ComponentRegistry.Builder.a
 * when kind is 0 and to UtilsKt.a for any other kind, returning that result.
 */
package unnamed;

import coil3.ComponentRegistry;
import coil3.util.UtilsKt;

public final class ComponentFactoryFunction
implements ActionCallback {
    public final int kind;
    public final KeyValuePair builder;

    public ComponentFactoryFunction(KeyValuePair keyValuePair, int kind) {
        this.kind = kind;
        this.builder = keyValuePair;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return UtilsKt.a(this.builder);
            }
            case 0: 
        }
        return ComponentRegistry.Builder.a(this.builder);
    }
}
