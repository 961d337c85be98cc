/*
 * Holds two flags that must not both be true. The constructor throws IllegalArgumentException when
 * both are set.
 */
package unnamed;

public class ConfigFlags {
   public static final DefaultConfigFlags DEFAULT = new DefaultConfigFlags(false, false, -1);
   public final boolean prefixOnly;
   public final boolean suffixOnly;

   static {
      new ConfigFlags(true, false, -1);
      new ConfigFlags(false, true, 76);
      new ConfigFlags(false, true, 64);
   }

   public ConfigFlags(boolean prefixOnly, boolean suffixOnly, int width) {
      this.prefixOnly = prefixOnly;
      this.suffixOnly = suffixOnly;
      if (prefixOnly && suffixOnly) {
         ExceptionThrower.throwIllegalArgument("Failed requirement.");
         // Never reached, because throwIllegalArgument always throws.
         throw null;
      }

   }
}
