/*
 * Keeps one process-wide instance bound to the first Context it was given. Time queries are
 * delegated to ReportManager's time provider, and long values are written into a named shared
 * preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class ReportStatusStore implements TimeProvider {
    public static volatile ReportStatusStore instance;
    public Context context;

    public static ReportStatusStore getInstance(Context context) {
        // Double-checked creation on a volatile field. Later calls ignore their context and return
        // the instance built with the first one.
        if (instance == null) {
            synchronized (ReportStatusStore.class) {
                if (instance == null) {
                    ReportStatusStore store = new ReportStatusStore();
                    store.context = context;
                    instance = store;
                }
            }
        }
        return instance;
    }

    @Override
    public long getCurrentMillis() {
        return ReportManager.getInstance(this.context).getTimeProvider().getCurrentMillis();
    }

    @Override
    public long getStartMillis() {
        return ReportManager.getInstance(this.context).getTimeProvider().getStartMillis();
    }

    public synchronized void putLong(String key, long value) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("sp_client_report_status", 4);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        // commit writes synchronously and blocks the caller until the write finishes. The method
        // is synchronized so puts through this instance run one at a time.
        editor.commit();
    }
}
