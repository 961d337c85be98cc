/*
 * Wraps a one-argument Kotlin function as a lifecycle Observer and forwards each changed value to
 * it. Equality and hashing follow the wrapped function, so two wrappers around equal functions are
 * interchangeable.
 */
package com.cynoza.qkyz.screen.database;

import unnamed.FunctionAdapter;
import unnamed.Function1;
import unnamed.Observer;
import unnamed.Function;
import unnamed.Checks;

public final class KDatabasePageFragment$sam$androidx_lifecycle_Observer$0 implements Observer, FunctionAdapter {
    public final Function1 val$function;

    public KDatabasePageFragment$sam$androidx_lifecycle_Observer$0(Function1 function1) {
        // Rejects a null function at construction through getClass, so onChanged never has to
        // handle one.
        function1.getClass();
        this.val$function = function1;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only objects implementing both Observer and FunctionAdapter can be equal, and then only
        // when their delegates are equal.
        if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
            return Checks.equal(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override // unnamed.FunctionAdapter
    public final Function getFunctionDelegate() {
        return this.val$function;
    }

    @Override
    public final int hashCode() {
        // Uses the delegate's hash so that equal wrappers hash the same.
        return getFunctionDelegate().hashCode();
    }

    @Override // unnamed.Observer
    public final void onChanged(Object obj) {
        this.val$function.invoke(obj);
    }
}
