/*
 * Serializes a map as a zero flag byte, an int count and that many key/value object pairs, and
 * rebuilds it on read through a HashedCollection builder. readResolve returns the rebuilt map, so
 * deserializing yields the map rather than this wrapper.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

public final class SerializedMap implements Externalizable {
  private static final long serialVersionUID = 0L;
  private Map<?, ?> map;

  public SerializedMap() {}

  public SerializedMap(HashedCollection map) {
    this.map = map;
  }

  private Object readResolve() {
    return map;
  }

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    byte flags = in.readByte();
    // Any nonzero flag byte is rejected, so only the layout written by writeExternal is accepted.
    if (flags != 0) {
      throw new InvalidObjectException(Messages.prefixed(flags, "Unsupported flags value: "));
    }
    int size = in.readInt();
    // A negative count is refused before the builder is allocated.
    if (size < 0) {
      Failures.failWithInt(size, "Illegal size value: ");
      return;
    }
    HashedCollection builder = new HashedCollection(size);
    for (int i = 0; i < size; i++) {
      builder.put(in.readObject(), in.readObject());
    }
    this.map = builder.build();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeByte(0);
    out.writeInt(map.size());
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      out.writeObject(entry.getKey());
      out.writeObject(entry.getValue());
    }
  }
}
