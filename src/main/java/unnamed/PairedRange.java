/*
 * Stores a start/end pair. The raw request is kept in the pending fields and marked as updated,
 * and Integer.MIN_VALUE on either side leaves that side unchanged.
 */
package unnamed;

public final class PairedRange {
   public int startValue;
   public int endValue;
   public int pendingStart;
   public int pendingEnd;
   public int savedStart;
   public int savedEnd;
   public boolean reversed;
   public boolean updated;

   public final void update(int newStart, int newEnd) {
      this.pendingStart = newStart;
      this.pendingEnd = newEnd;
      this.updated = true;
      int resolvedEnd;
      // When reversed, the incoming ends swap: newEnd becomes startValue and newStart becomes
      // endValue.
      if (this.reversed) {
         if (newEnd != Integer.MIN_VALUE) {
            this.startValue = newEnd;
         }

         if (newStart != Integer.MIN_VALUE) {
            this.endValue = newStart;
         }
      } else {
         if (newStart != Integer.MIN_VALUE) {
            this.startValue = newStart;
         }

         resolvedEnd = this.endValue;
         // e.g. update(MIN_VALUE, 5) when not reversed keeps startValue and sets endValue to 5.
         if (newEnd != Integer.MIN_VALUE) {
            resolvedEnd = newEnd;
         }

         this.endValue = resolvedEnd;
      }
   }
}
