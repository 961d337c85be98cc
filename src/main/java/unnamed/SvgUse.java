/*
 * SVG use element holding position, size and an href reference, with tag name use.
 */
package unnamed;

public final class SvgUse extends SvgElementBase {
   public SvgLength x;
   public SvgLength y;
   public SvgLength width;
   public SvgLength height;
   public String href;

   @Override
   public final String getTagName() {
      return "use";
   }
}
