/*
 * Wraps an iterator and passes each element through transform. hasNext and remove go straight to
 * the source, so remove deletes the source's current element.
 */
package unnamed;

import java.util.Iterator;

public abstract class TransformingIterator implements Iterator {
   public final Iterator source;

   public TransformingIterator(Iterator source) {
      // Throws NullPointerException at once on a null source.
      source.getClass();
      this.source = source;
   }

   @Override
   public final boolean hasNext() {
      return this.source.hasNext();
   }

   @Override
   public final Object next() {
      return transform(this.source.next());
   }

   @Override
   public final void remove() {
      this.source.remove();
   }

   public abstract Object transform(Object from);
}
