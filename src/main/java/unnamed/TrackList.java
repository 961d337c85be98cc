/*
 * Keeps a list of entries and an integer offset that advance() raises by 1000 per call. toString
 * writes each entry followed by a space, then passes the builder, with '[' appended, together with
 * the offset and ']' to AnchorType.appendAndBuild.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class TrackList {
    /**
     * Starts as null, so toString needs a list assigned first.
     */
    public ArrayList entries = null;
    public int offset = 0;

    public final void advance() {
        this.offset += 1000;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            sb.append(' ');
        }
        return AnchorType.appendAndBuild(sb.append('['), this.offset, ']');
    }
}
