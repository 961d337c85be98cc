/*
 * Base for an effect run on a container: subclasses supply the start and end steps. By default the
 * prepare steps only null-check the container.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class SpecialEffect {
   public boolean overlapAllowed;
   public boolean cancelAllowed;

   /**
    * Returns true only for subclasses of androidx.fragment.app.e.
    */
   public boolean isDefault() {
      boolean isSubtype = this instanceof androidx.fragment.app.e;
      boolean result = true;
      if (!isSubtype) {
         result = false;
      }

      return result;
   }

   public abstract void startEffect(ViewGroup container);

   public abstract void endEffect(ViewGroup container);

   public void prepareEffect(BackEvent event, ViewGroup container) {
      // Calling getClass throws NullPointerException if the container is null.
      container.getClass();
   }

   public void prepareSharedElements(ViewGroup container) {
      container.getClass();
   }
}
