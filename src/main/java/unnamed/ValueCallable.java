/*
 * Callable that looks up key for the stored context through ValueLookup and returns the result as
 * a String, so the lookup can be submitted as a task.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ValueCallable implements Callable {
    public final Context context;
    public final String key;

    public ValueCallable(Context context, String str) {
        this.context = context;
        this.key = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return String.valueOf(ValueLookup.lookup(this.context, this.key));
    }
}
