/*
 * Returns one fixed layout value for any model and position; both arguments are ignored.
 */
package com.cynoza.qkyz.screen.database;

import unnamed.Function2Callback;
import unnamed.LambdaBase;

public final class KStandingsFragment$initView$lambda$5$$inlined$addType$2
extends LambdaBase
implements Function2Callback {
    final int layout;

    public 	KStandingsFragment$initView$lambda$5$$inlined$addType$2(int n) {
        super(2);
        this.layout = n;
    }

    @Override
    public Object invoke(Object model, Object n) {
        // The position arrives boxed and is unboxed with Number.intValue before the typed overload
        // returns the stored layout.
        return invoke(model, ((Number)n).intValue());
    }

    public final Integer invoke(Object model, int n) {
        return this.layout;
    }
}
