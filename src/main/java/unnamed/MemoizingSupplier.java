/*
 * Supplier that calls its delegate at most once, using double-checked locking, and then keeps
 * returning the stored result. After the first call, delegate is replaced by the shared ABSENT
 * marker, which both the fast path and toString check.
 */
package unnamed;

public final class MemoizingSupplier implements Supplier2 {
    public static final FixedSupplier ABSENT = new FixedSupplier(5);
    public final Object lock = new Object();
    public volatile Supplier2 delegate;
    public Object value;

    public MemoizingSupplier(Supplier2 supplier2) {
        this.delegate = supplier2;
    }

    @Override
    public final Object get() {
        Supplier2 supplier2 = this.delegate;
        FixedSupplier absent = ABSENT;
        // The volatile read of delegate makes value visible: value is written before the swap to
        // ABSENT, so a thread that sees ABSENT also sees the result.
        if (supplier2 != absent) {
            synchronized (this.lock) {
                if (this.delegate != absent) {
                    Object obj = this.delegate.get();
                    this.value = obj;
                    this.delegate = absent;
                    return obj;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object obj = this.delegate;
        StringBuilder sb = new StringBuilder("Suppliers.memoize(");
        if (obj == ABSENT) {
            obj = "<supplier that returned " + this.value + ">";
        }
        sb.append(obj);
        sb.append(")");
        return sb.toString();
    }
}
