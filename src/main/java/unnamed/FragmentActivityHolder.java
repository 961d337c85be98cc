/*
 * ActivityProvider that only stores the given activity in a public final field.
 */
package unnamed;

public final class FragmentActivityHolder implements ActivityProvider {
   public final androidx.fragment.app.x activity;

   public FragmentActivityHolder(androidx.fragment.app.x activity) {
      super();
      this.activity = activity;
   }
}
