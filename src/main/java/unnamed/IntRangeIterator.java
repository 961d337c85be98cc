/*
 * Iterates an inclusive arithmetic progression from start to end by step. next boxes each value,
 * and remove is rejected.
 */
package unnamed;

import java.util.Iterator;

public final class IntRangeIterator implements Iterator, IterableMarker {
   public final int step;
   public final int end;
   public boolean hasRemaining;
   public int nextValue;

   public IntRangeIterator(int start, int end, int step) {
      this.step = step;
      this.end = end;
      // A positive step needs start <= end, while a zero or negative step needs start >= end.
      boolean nonEmpty = false;
      if (step > 0) {
         if (start <= end) {
            nonEmpty = true;
         }
      } else if (start >= end) {
         nonEmpty = true;
      }

      this.hasRemaining = nonEmpty;
      int first;
      if (nonEmpty) {
         first = start;
      } else {
         // An empty range points nextValue at end with hasRemaining false, so the first nextInt
         // throws NoSuchElementException.
         first = end;
      }

      this.nextValue = first;
   }

   @Override
   public final boolean hasNext() {
      return this.hasRemaining;
   }

   @Override
   public final Object next() {
      return this.nextInt();
   }

   public final int nextInt() {
      int value = this.nextValue;
      // Example: start 1, end 7 and step 2 yield 1, 3, 5 and 7. Reaching 7 clears hasRemaining,
      // and one more call throws.
      if (value == this.end) {
         if (this.hasRemaining) {
            this.hasRemaining = false;
         } else {
            ExceptionThrower.throwNoSuchElement();
            return 0;
         }
      } else {
         this.nextValue = this.step + value;
      }
      return value;
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
