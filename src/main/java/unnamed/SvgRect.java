/*
 * SVG rect element holding position, size and corner radius lengths, with tag name rect.
 */
package unnamed;

public final class SvgRect extends SvgElement {
   public SvgLength x;
   public SvgLength y;
   public SvgLength width;
   public SvgLength height;
   public SvgLength rx;
   public SvgLength ry;

   @Override
   public final String getTagName() {
      return "rect";
   }
}
