package unnamed;

/**
 * Wraps ArrayBuilderBase and hands out the collected elements as a read-only list.
 */
public final class ArrayBuilder extends ArrayBuilderBase {
   public ArrayBuilder(int capacity) {
      super(capacity);
   }

   public final ReadOnlyList build() {
      // the array is now shared with the returned list, so later additions must copy it
      this.forceCopy = true;
      Object[] contents = this.elements;
      return ListFactory.fromArray(this.size, contents);
   }

   @Override
   public final ElementAdder add(Object element) {
      this.append(element);
      // Returns itself so that additions can be chained.
      return this;
   }
}
