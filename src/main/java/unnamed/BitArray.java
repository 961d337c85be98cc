/*
 * Stores a growable sequence of bits packed into an int array, with bit n in word n/32 at bit
 * n&31, counted from the least significant end. Appends first call ensureCapacity, then OR the new
 * bits into place and advance size. size counts the bits in use, while the array may hold spare
 * words beyond them.
 */
package unnamed;

import java.util.Arrays;

public final class BitArray implements Cloneable {
    /**
     * Every instance built with the no-argument constructor shares this array; it has no slots, so
     * the first append always replaces it before writing.
     */
    public static final int[] EMPTY_BITS = new int[0];
    public int[] bits;
    public int size;

    public final void appendBit(boolean bit) {
        ensureCapacity(this.size + 1);
        if (bit) {
            int[] bits = this.bits;
            int size = this.size;
            // E.g. size 37 sets bit 5 of word 1.
            bits[size / 32] = (1 << (size & 31)) | bits[size / 32];
        }
        this.size++;
    }

    public final void appendBits(int value, int numBits) {
        if (numBits >= 0 && numBits <= 32) {
            int position = this.size;
            ensureCapacity(position + numBits);
            while (true) {
                numBits--;
                if (numBits >= 0) {
                    // Writes the low numBits bits of value, most significant first; e.g. value 5
                    // with numBits 3 appends 1, 0, 1, and any higher bits of value are ignored.
                    if ((value & (1 << numBits)) != 0) {
                        int[] bits = this.bits;
                        bits[position / 32] = bits[position / 32] | (1 << (position & 31));
                    }
                    position++;
                } else {
                    this.size = position;
                    return;
                }
            }
        }
        ExceptionThrower.throwIllegalArgument("Num bits must be between 0 and 32");
    }

    public final int getSizeInBytes() {
        return (this.size + 7) / 8;
    }

    @Override
    public final Object clone() {
        int[] bits = (int[]) this.bits.clone();
        BitArray bitArray = new BitArray();
        bitArray.bits = bits;
        bitArray.size = this.size;
        return bitArray;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BitArray)) {
            return false;
        }
        BitArray bitArray = (BitArray) obj;
        // Whole arrays are compared, so the same bits held in arrays of different length compare
        // unequal.
        if (this.size == bitArray.size && Arrays.equals(this.bits, bitArray.bits)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bits) + (this.size * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(this.size + (this.size / 8) + 1);
        int i = 0;
        while (true) {
            int size = this.size;
            if (i < size) {
                // A space precedes each group of eight bits; e.g. ten bits with 0, 1 and 8 set
                // print as " XX...... X.".
                if ((i & 7) == 0) {
                    sb.append(' ');
                }
                sb.append((this.bits[i / 32] & (1 << (i & 31))) != 0 ? 'X' : '.');
                i++;
            } else {
                return sb.toString();
            }
        }
    }

    public final boolean getBit(int i) {
        // There is no check against size: an index at or past size but within capacity reads spare
        // bits, and an index past capacity throws ArrayIndexOutOfBoundsException.
        return ((1 << (i & 31)) & this.bits[i / 32]) != 0;
    }

    public final void ensureCapacity(int requiredBits) {
        int[] bits = this.bits;
        if (requiredBits > bits.length * 32) {
            // Grows to about a third more than needed, rounded up to whole words; e.g. 33 required
            // bits gives 44, plus 31 is 75, which makes 2 words. Old words are copied and new ones
            // start at zero.
            int[] newBits = new int[(Math.round((float) Math.ceil((double) (((float) requiredBits) / 0.75f))) + 31) / 32];
            int[] oldBits = this.bits;
            System.arraycopy(oldBits, 0, newBits, 0, oldBits.length);
            this.bits = newBits;
        }
    }

    public BitArray() {
        this.size = 0;
        this.bits = EMPTY_BITS;
    }

    // Leaves the fields unset; the caller assigns them.
    public BitArray(int ignored) {
    }
}
