/*
 * Packs three different two-argument callbacks into one Function2 class, and the constructor used
 * decides which one an instance is. Each constructor sets kind and stores its captured values in
 * the shared fields. invoke casts those fields back to the types that kind stored, then forwards
 * them with its own two arguments. Kinds 0 and 1 capture the same kinds of values, differing only
 * in constructor parameter order and forwarding target.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.BindingAdapter;
import com.cynoza.qkyz.screen.live.KMultiWatchController;
import com.dorvetor.qyty.data.MultiWatchMatch;

import java.util.ArrayList;

import okio.BufferedSource;
import okio.internal.ZipFilesKt;

public final class DispatchFunction implements Function2 {
    /**
     * Only the constructors set this, to 0, 1 or 2. Kinds 0 and 1 need invoke arguments of Integer
     * and Long, and kind 2 needs a BindingAdapter and a RecyclerView. Other argument types fail
     * with ClassCastException.
     */
    public final int kind;
    public final ObjectRef transform;
    public final Object source;
    public final Object first;
    public final Object second;

    public DispatchFunction(ObjectRef transform, BufferedSource source, ObjectRef first, ObjectRef second) {
        this.kind = 0;
        this.transform = transform;
        this.source = source;
        this.first = first;
        this.second = second;
    }

    public DispatchFunction(BufferedSource source, ObjectRef transform, ObjectRef first, ObjectRef second) {
        this.kind = 1;
        this.source = source;
        this.transform = transform;
        this.first = first;
        this.second = second;
    }

    public DispatchFunction(MultiWatchMatch match, KMultiWatchController controller, ArrayList list, ObjectRef transform) {
        this.kind = 2;
        this.first = match;
        this.second = controller;
        this.source = list;
        this.transform = transform;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return ZipFilesKt.c(this.transform, (BufferedSource) this.source, (ObjectRef) this.first, (ObjectRef) this.second, ((Integer) p1).intValue(), ((Long) p2).longValue());
            case 1:
                return ZipFilesKt.a(this.transform, (BufferedSource) this.source, (ObjectRef) this.first, (ObjectRef) this.second, ((Integer) p1).intValue(), ((Long) p2).longValue());
            default:
                return KMultiWatchController.showPicker$lambda$27((MultiWatchMatch) this.first, (KMultiWatchController) this.second, (ArrayList) this.source, this.transform, (BindingAdapter) p1, (RecyclerView) p2);
        }
    }
}
