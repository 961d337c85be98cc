/*
 * Carries two longs through Java serialization and turns them into a cg1 on the way back in.
 * writeExternal writes the most significant half and then the least, readExternal reads them in
 * that same order, and readResolve then replaces this holder with the result. The public
 * no-argument constructor is needed because Externalizable instantiates the object before
 * readExternal fills it.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SerializableUuid implements Externalizable {
    private static final long serialVersionUID = 0;
    private long leastSignificantBits;
    private long mostSignificantBits;

    public SerializableUuid() {
    }

    public SerializableUuid(long mostSignificantBits, long leastSignificantBits) {
        this.mostSignificantBits = mostSignificantBits;
        this.leastSignificantBits = leastSignificantBits;
    }

    private final Object readResolve() {
        long mostSignificantBits = this.mostSignificantBits;
        long leastSignificantBits = this.leastSignificantBits;
        // When both halves are 0, the shared cg1.b is returned instead of a new object.
        if (mostSignificantBits == 0 && leastSignificantBits == 0) {
            return cg1.b;
        }
        return new cg1(mostSignificantBits, leastSignificantBits);
    }

    @Override // java.io.Externalizable
    public final void readExternal(ObjectInput objectInput) throws IOException {
        this.mostSignificantBits = objectInput.readLong();
        this.leastSignificantBits = objectInput.readLong();
    }

    @Override // java.io.Externalizable
    public final void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeLong(this.mostSignificantBits);
        objectOutput.writeLong(this.leastSignificantBits);
    }
}
