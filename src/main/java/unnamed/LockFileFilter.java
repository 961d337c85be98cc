/*
 * Filters directory listings down to names that are non-empty and do not end in ".lock".
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class LockFileFilter implements FilenameFilter {
    public final int type;

    public LockFileFilter(int i) {
        this.type = i;
    }

    @Override
    public final boolean accept(File file, String str) {
        switch (this.type) {
            case 0:
                // Case is folded before the suffix test, so "data.LOCK" is rejected while
                // "data.lock.bak" is accepted.
                return !TextUtils.isEmpty(str) && !str.toLowerCase().endsWith(".lock");
            default:
                return !TextUtils.isEmpty(str) && !str.toLowerCase().endsWith(".lock");
        }
    }
}
