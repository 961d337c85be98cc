/*
 * A no-argument supplier over a fixed list: id 0 returns a fresh iterator, id 1 returns
 * SerializersCacheKt.d of the list, and any other id returns SerializersCacheKt.b of it.
 */
package unnamed;

import java.util.List;

import kotlinx.serialization.SerializersCacheKt;

public final class ListSourceSupplier implements ActionCallback {
    public final int id;
    public final List list;

    public ListSourceSupplier(List list, int i) {
        this.id = i;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return this.list.iterator();
            case 1:
                return SerializersCacheKt.d(this.list);
            default:
                return SerializersCacheKt.b(this.list);
        }
    }
}
