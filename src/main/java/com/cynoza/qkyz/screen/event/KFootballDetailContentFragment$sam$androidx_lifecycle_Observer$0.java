/*
 * Wraps a one-argument function as an Observer whose onChanged hands each value to that function.
 * Equality and hash code follow the wrapped function, so adapters built from one function are
 * equal.
 */
package com.cynoza.qkyz.screen.event;

import unnamed.Function1;
import unnamed.FunctionAdapter;
import unnamed.FunctionBase;
import unnamed.Observer;
import unnamed.StringEquals;

public final class KFootballDetailContentFragment$sam$androidx_lifecycle_Observer$0 implements Observer, FunctionAdapter {
  public final Function1 val$function;

  public KFootballDetailContentFragment$sam$androidx_lifecycle_Observer$0(Function1 function0) {
    // Construction fails on a null function.
    function0.getClass();
    this.val$function = function0;
  }

  @Override
  public final boolean equals(Object object) {
    // Returns false unless the other object is both an Observer and a FunctionAdapter.
    return object instanceof Observer && (object instanceof FunctionAdapter)
        ? StringEquals.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) object).getFunctionDelegate())
        : false;
  }

  @Override
  public final FunctionBase getFunctionDelegate() {
    return this.val$function;
  }

  @Override
  public final int hashCode() {
    return this.getFunctionDelegate().hashCode();
  }

  @Override
  public final void onChanged(Object value) {
    this.val$function.invoke(value);
  }
}
