/*
 * A read-only list backed by the array passed in, which it stores rather than copies. An
 * out-of-range index throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class ObjectArrayList extends AbstractIndexedList {
   public static final ObjectArrayList EMPTY = new ObjectArrayList(new Object[0]);
   public final Object[] elements;

   public ObjectArrayList(Object[] elements) {
      super(elements.length, 0);
      this.elements = elements;
   }

   @Override
   public final Object get(int index) {
      return this.elements[index];
   }
}
