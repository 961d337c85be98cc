/*
 * Holds a single raw-typed list that starts empty and, being final, is never replaced.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemHolder {
    public final ArrayList items = new ArrayList();
}
