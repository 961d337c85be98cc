/*
 * Collects StaticLayout settings in mutable fields with defaults, then turns them into a layout in
 * build. The defaults are normal alignment, no line limit, no extra spacing, include padding,
 * hyphenation 1 and no ellipsizing. build also rewrites text, endIndex and alignment, so a second
 * build starts from those changed values.
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;

public final class StaticTextLayoutBuilder {
   public CharSequence text;
   public final TextPaint paint;
   public final int width;
   public Layout.Alignment alignment;
   public LayoutHolder layoutHolder;
   public int endIndex;
   public int maxLines;
   public boolean includePad;
   public TextUtils.TruncateAt ellipsize;
   public float lineSpacingExtra;
   public float lineSpacingMultiplier;
   public int hyphenationFrequency;
   public boolean isRtl;

   public StaticTextLayoutBuilder(CharSequence text, TextPaint paint, int width) {
      this.text = text;
      this.paint = paint;
      this.width = width;
      this.endIndex = text.length();
      this.alignment = Layout.Alignment.ALIGN_NORMAL;
      this.maxLines = Integer.MAX_VALUE;
      this.lineSpacingExtra = 0.0F;
      this.lineSpacingMultiplier = 1.0F;
      this.hyphenationFrequency = 1;
      this.includePad = true;
      this.ellipsize = null;
   }

   public final StaticLayout build() {
      if (this.text == null) {
         this.text = "";
      }

      // A negative width is clamped to 0.
      int maxWidth = Math.max(0, this.width);
      CharSequence content = this.text;
      // A single-line layout ellipsizes the text itself to the width before the layout is built.
      if (this.maxLines == 1) {
         content = TextUtils.ellipsize(content, this.paint, (float)maxWidth, this.ellipsize);
      }

      // Ellipsizing can shorten the text. Example: 40 characters cut down to 12 bring endIndex
      // from 40 to 12, so the range stays valid.
      this.endIndex = Math.min(content.length(), this.endIndex);
      // Single-line right-to-left text is aligned to the opposite side.
      if (this.isRtl && this.maxLines == 1) {
         this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
      }

      StaticLayout.Builder builder = StaticLayout.Builder.obtain(content, 0, this.endIndex, this.paint, maxWidth);
      builder.setAlignment(this.alignment);
      builder.setIncludePad(this.includePad);
      TextDirectionHeuristic dir = this.isRtl ? TextDirectionHeuristics.RTL: TextDirectionHeuristics.LTR;
      builder.setTextDirection(dir);
      TextUtils.TruncateAt at = this.ellipsize;
      if (at != null) {
         builder.setEllipsize(at);
      }

      builder.setMaxLines(this.maxLines);
      float spacingDiff = this.lineSpacingExtra;
      // Line spacing is set only when it differs from the defaults of 0 extra and multiplier 1.
      if (spacingDiff != 0.0F || this.lineSpacingMultiplier != 1.0F) {
         builder.setLineSpacing(spacingDiff, this.lineSpacingMultiplier);
      }

      // Hyphenation is applied only when more than one line is allowed.
      if (this.maxLines > 1) {
         builder.setHyphenationFrequency(this.hyphenationFrequency);
      }

      LayoutHolder holder = this.layoutHolder;
      if (holder != null) {
         // Copies the break strategy from the holder's owner, which must be a TextInputLayout or
         // the cast throws.
         builder.setBreakStrategy(((TextInputLayout) holder.owner).u.getBreakStrategy());
      }

      StaticLayout buildStatic = builder.build();
      return buildStatic;
   }
}
