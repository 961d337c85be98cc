/*
 * Byte transport over a ByteBufferHolder. Writes go straight to the holder. Reads copy from the
 * holder's backing array starting at a cursor, so the holder and the position field together make
 * up the read state.
 */
package unnamed;

public final class ByteBufferStream extends ByteTransport {
   public ByteBufferHolder buffer;
   /**
    * Read cursor into the holder's array; only read advances it, and write leaves it unchanged.
    */
   public int position;

   @Override
   public final void write(byte[] data, int offset, int length) {
      try {
         // Any throwable from the holder escapes unwrapped, checked ones included.
         this.buffer.write(data, offset, length);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public final int read(byte[] dest, int offset, int length) {
      ByteBufferHolder source = this.buffer;
      byte[] data = source.array();
      int count = length;
      // Clamps the request to the bytes left before the holder's limit; e.g. limit 10, position 7
      // and length 5 give a count of 3.
      if (length > source.limit() - this.position) {
         count = source.limit() - this.position;
      }

      // A count of zero or less copies nothing and is returned unchanged, so a position past the
      // limit yields a negative result.
      if (count > 0) {
         System.arraycopy(data, this.position, dest, offset, count);
         this.position += count;
      }

      return count;
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
