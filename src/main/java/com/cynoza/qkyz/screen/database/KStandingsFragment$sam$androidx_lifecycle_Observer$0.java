/*
 * Adapts a one-argument function to the ChangeObserver interface, passing each changed value
 * straight to that function.
 */
package com.cynoza.qkyz.screen.database;

import unnamed.ChangeObserver;
import unnamed.Checks;
import unnamed.Function1Callback;
import unnamed.FunctionAware;
import unnamed.FunctionBase;

public final class KStandingsFragment$sam$androidx_lifecycle_Observer$0
implements ChangeObserver,
FunctionAware {
    public final Function1Callback val$function;

    public 	KStandingsFragment$sam$androidx_lifecycle_Observer$0(Function1Callback function1) {
        this.val$function = function1;
    }

    @Override
    public final boolean equals(Object object) {
        // Equality follows the wrapped function, not this adapter instance, so two adapters built
        // around the same function are equal.
        if (object instanceof ChangeObserver && object instanceof FunctionAware) {
            return Checks.areEqual(this.getFunctionDelegate(), ((FunctionAware)object).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final FunctionBase getFunctionDelegate() {
        return this.val$function;
    }

    @Override
    public final int hashCode() {
        // The hash comes from the same function that equals compares, so equal adapters have equal
        // hash codes.
        return this.getFunctionDelegate().hashCode();
    }

    @Override
    public final void onChanged(Object object) {
        this.val$function.invoke(object);
    }
}
