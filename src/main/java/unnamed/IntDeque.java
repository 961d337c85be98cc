/*
 * Growable ring buffer of ints that only appends at the tail. The capacity is kept a power of two,
 * so masking with capacity minus one wraps indexes without division. It grows by doubling when
 * tail catches up with head.
 */
package unnamed;

public final class IntDeque {
    public int head;
    public int tail;
    public int mask;
    public int[] elements;

    public IntDeque() {
        int capacity = 8;
        if (Integer.bitCount(8) != 1) {
            capacity = Integer.highestOneBit(7) << 1;
        }
        this.mask = capacity - 1;
        this.elements = new int[capacity];
    }

    public final void addLast(int i) {
        int[] iArr = this.elements;
        int i4 = this.tail;
        iArr[i4] = i;
        // The new value is stored before tail advances. Tail equal to head therefore means full,
        // never empty, which is why growth is triggered here.
        int i5 = this.tail = this.mask & i4 + 1;
        int i6 = this.head;
        if (i5 == i6) {
            // buffer is full: double it and unwrap the elements
            int length2 = iArr.length;
            // For example, with capacity 8 and head 3, elements 3..7 are copied to slots 0..4 and
            // elements 0..2 to slots 5..7. Head then becomes 0, tail 8 and mask 15.
            int i7 = length2 - i6;
            int length3 = length2 << 1;
            // Doubling past the int range gives a negative length, which is reported as exceeding
            // the maximum capacity.
            if (length3 >= 0) {
                int[] iArr2 = new int[length3];
                ArrayCopyUtils.copyInto(0, i6, length2, iArr, iArr2);
                int[] iArr3 = this.elements;
                ArrayCopyUtils.copyInto(i7, 0, this.head, iArr3, iArr2);
                this.elements = iArr2;
                this.head = 0;
                this.tail = length2;
                length3--;
                this.mask = length3;
                return;
            }
            ExceptionThrower.throwRuntimeMessage("Max array capacity exceeded");
        }
    }
}
