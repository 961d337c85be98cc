/*
 * Every item spans one cell, so position 7 with 3 spans gets span index 7 % 3 = 1.
 */
package unnamed;

public final class ModuloSpanLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {
    @Override
    public final int getSpanIndex(int i, int i2) {
        return i % i2;
    }

    @Override
    public final int getSpanSize(int i) {
        return 1;
    }
}
