/*
 * Stores the current time in milliseconds under a key in shared preferences when onRunCompleted is
 * called.
 */
package unnamed;

import android.content.SharedPreferences;

public final class LastUpdateTimeTask extends ChainedRunnable {
    public final String key;
    public final PushManagerRegistry storage;

    public LastUpdateTimeTask(PushManagerRegistry registry, RunnableTask next, String key) {
        super(next);
        this.storage = registry;
        this.key = key;
    }

    /**
     * Writes System.currentTimeMillis() and uses commit, which saves synchronously. The storage's
     * preferences field must be a SharedPreferences for the cast to succeed.
     */
    @Override
    public final void onRunCompleted() {
        ((SharedPreferences) this.storage.preferences).edit().putLong(this.key, System.currentTimeMillis()).commit();
    }
}
