package unnamed;

import android.view.View;
import java.util.WeakHashMap;

/** ViewCompat's per-view registry (weakly keyed by view) under its obfuscated name. */
public final class ViewCompatRegistry {
    public static final WeakHashMap<View, Object> viewMap = new WeakHashMap<>();
}
