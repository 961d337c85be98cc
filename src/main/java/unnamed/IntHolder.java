/*
 * Int-valued holder that passes its value straight to BaseHolder's constructor.
 */
package unnamed;

public final class IntHolder extends BaseHolder {
   public IntHolder(int value) {
      super(value);
   }
}
