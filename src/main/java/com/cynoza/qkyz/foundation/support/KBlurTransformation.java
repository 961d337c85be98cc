/*
 * Coil transformation that blurs a bitmap. transform scales the input down by sampling and runs
 * stackBlur on the scaled copy with radius divided by sampling, so the result keeps the reduced
 * size. radius and sampling are checked once in the constructor and also fix cacheKey, equals and
 * hashCode, so instances built with the same two values compare equal and share a key. stackBlur
 * averages red, green and blue over a triangular window, first along rows and then along columns,
 * and keeps each pixel's alpha.
 */
package com.cynoza.qkyz.foundation.support;

import android.graphics.Bitmap;

import coil3.size.Size;
import coil3.transform.Transformation;

import unnamed.ConstructorMarker;
import kotlin.coroutines.Continuation;
import unnamed.ExceptionThrower;

public final class KBlurTransformation extends Transformation {
   public static final float DEFAULT_RADIUS = 20.0F;
   public static final float DEFAULT_SAMPLING = 1.0F;
   public static final Companion Companion = new Companion(null);
   public final String cacheKey;
   public final float radius;
   public final float sampling;

   public KBlurTransformation() {
      // Mask 3 sets both default bits, so the zero arguments are ignored and the blur uses radius
      // 20 and sampling 1.
      this(0.0F, 0.0F, 3, null);
   }

   public KBlurTransformation(float radius, float sampling) {
      this.radius = radius;
      this.sampling = sampling;
      // A radius outside [0, 25], or a sampling not above zero, is rejected before cacheKey is
      // set; NaN fails both tests. For radius 20 and sampling 1 the key is
      // com.cynoza.qkyz.foundation.support.KBlurTransformation-20.0-1.0.
      if (0.0D <= (double)radius && (double)radius <= 25.0D) {
         if (sampling > 0.0F) {
            this.cacheKey = KBlurTransformation.class.getName() + '-' + radius + '-' + sampling;
         } else {
            ExceptionThrower.throwIllegalArgument("sampling must be > 0.");
            throw null;
         }
      } else {
         ExceptionThrower.throwIllegalArgument("radius must be in [0, 25].");
         throw null;
      }
   }

   public KBlurTransformation(float radius, float sampling, int defaultsMask, ConstructorMarker marker) {
      // Bit 1 picks the default radius and bit 2 the default sampling. For example, mask 2 with
      // radius 10 gives radius 10 and sampling 1.
      this((defaultsMask & 1) != 0 ? 20.0F : radius, (defaultsMask & 2) != 0 ? 1.0F : sampling);
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else {
         result = false;
         if (other instanceof KBlurTransformation) {
            KBlurTransformation transformation = (KBlurTransformation) other;
            if (this.radius == transformation.radius && this.sampling == transformation.sampling) {
               result = true;
            }
         }
      }

      return result;
   }

   @Override
   public String getCacheKey() {
      return this.cacheKey;
   }

   @Override
   public int hashCode() {
      return Float.hashCode(this.sampling) + Float.hashCode(this.radius) * 31;
   }

   public final Bitmap stackBlur(Bitmap bitmap, int radius) {
      // A radius below 1 returns the input itself rather than a copy, and transform checks for
      // that before recycling.
      if (radius < 1) {
         return bitmap;
      } else {
         Bitmap.Config config = bitmap.getConfig();
         // Works on a mutable copy, so the caller's bitmap is not changed. A null config falls
         // back to ARGB_8888.
         bitmap = bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
         int width = bitmap.getWidth();
         int height = bitmap.getHeight();
         int size = width * height;
         int[] pixels = new int[size];
         bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
         int widthMax = width - 1;
         int heightMax = height - 1;
         // The window spans div = 2r + 1 pixels with weights r + 1 - |offset|, summing to (r +
         // 1)^2, which equals divSum because halfSum is r + 1. divTable divides a weighted sum by
         // divSum in one lookup and covers the largest sum, 255 * divSum. For example, r = 2 gives
         // weights 1, 2, 3, 2, 1 and divSum 9, so a flat value of 200 sums to 1800 and is looked
         // up as 200.
         int doubleRadius = radius + radius;
         int div = doubleRadius + 1;
         int[] red = new int[size];
         int[] green = new int[size];
         int[] blue = new int[size];
         int[] offsets = new int[Math.max(width, height)];
         int halfSum = doubleRadius + 2 >> 1;
         int divSum = halfSum * halfSum;
         int tableSize = divSum * 256;
         int[] divTable = new int[tableSize];

         for(int index = 0; index < tableSize; ++index) {
            divTable[index] = index / divSum;
         }

         // stack is a ring of div RGB entries holding the pixels in the current window, with
         // stackPointer at its center.
         int[][] stack = new int[div][];

         for(int index = 0; index < div; ++index) {
            stack[index] = new int[3];
         }

         int radiusPlusOne = radius + 1;
         int pixelIndex = 0;
         int rowOffset = 0;

         // Horizontal pass: blur each row into the red, green and blue channel arrays
         for(int y = 0; y < height; ++y) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;

            // Fills the window at the start of a row. Offsets below zero repeat the first pixel
            // and offsets past widthMax repeat the last. The center and left side go into the out
            // sums, the right side into the in sums.
            for(int offset = -radius; offset <= radius; ++offset) {
               int pixel = pixels[Math.min(widthMax, Math.max(offset, 0)) + pixelIndex];
               int[] entry = stack[offset + radius];
               entry[0] = (pixel & 0xff0000) >> 16;
               entry[1] = (pixel & 0xff00) >> 8;
               entry[2] = pixel & 0xff;
               int weight = radiusPlusOne - Math.abs(offset);
               redSum += entry[0] * weight;
               greenSum += entry[1] * weight;
               blueSum += entry[2] * weight;
               if (offset > 0) {
                  redInSum += entry[0];
                  greenInSum += entry[1];
                  blueInSum += entry[2];
               } else {
                  redOutSum += entry[0];
                  greenOutSum += entry[1];
                  blueOutSum += entry[2];
               }
            }

            int stackPointer = radius;

            for(int x = 0; x < width; ++x) {
               red[pixelIndex] = divTable[redSum];
               green[pixelIndex] = divTable[greenSum];
               blue[pixelIndex] = divTable[blueSum];
               // Slides the window one pixel. It drops the out sum from the total and overwrites
               // the oldest entry with the next incoming pixel, clamped at widthMax. That pixel is
               // added to the in sum and the total, then the center advances and the new center
               // moves from the in sum to the out sum.
               redSum -= redOutSum;
               greenSum -= greenOutSum;
               blueSum -= blueOutSum;
               int[] entry = stack[(stackPointer - radius + div) % div];
               redOutSum -= entry[0];
               greenOutSum -= entry[1];
               blueOutSum -= entry[2];
               if (y == 0) {
                  offsets[x] = Math.min(x + radius + 1, widthMax);
               }

               int pixel = pixels[rowOffset + offsets[x]];
               entry[0] = (pixel & 0xff0000) >> 16;
               entry[1] = (pixel & 0xff00) >> 8;
               entry[2] = pixel & 0xff;
               redInSum += entry[0];
               greenInSum += entry[1];
               blueInSum += entry[2];
               redSum += redInSum;
               greenSum += greenInSum;
               blueSum += blueInSum;
               stackPointer = (stackPointer + 1) % div;
               entry = stack[stackPointer % div];
               redOutSum += entry[0];
               greenOutSum += entry[1];
               blueOutSum += entry[2];
               redInSum -= entry[0];
               greenInSum -= entry[1];
               blueInSum -= entry[2];
               ++pixelIndex;
            }

            rowOffset += width;
         }

         // Vertical pass: blur each column and write the result back, keeping the alpha channel
         for(int x = 0; x < width; ++x) {
            int offset = -radius;
            int rowStart = offset * width;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;

            for(; offset <= radius; ++offset) {
               // Rows above the top clamp to row 0 through max(0, rowStart). rowStart stops
               // growing at row heightMax, so rows past the bottom repeat the last row.
               int index = Math.max(0, rowStart) + x;
               int[] entry = stack[offset + radius];
               entry[0] = red[index];
               entry[1] = green[index];
               entry[2] = blue[index];
               int weight = radiusPlusOne - Math.abs(offset);
               redSum += red[index] * weight;
               greenSum += green[index] * weight;
               blueSum += blue[index] * weight;
               if (offset > 0) {
                  redInSum += entry[0];
                  greenInSum += entry[1];
                  blueInSum += entry[2];
               } else {
                  redOutSum += entry[0];
                  greenOutSum += entry[1];
                  blueOutSum += entry[2];
               }

               if (offset < heightMax) {
                  rowStart += width;
               }
            }

            int stackPointer = radius;
            int index = x;

            for(int y = 0; y < height; ++y) {
               // The & ~0xffffff keeps the alpha byte of the original pixel while the three
               // averaged channels replace the rest.
               pixels[index] = pixels[index] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
               redSum -= redOutSum;
               greenSum -= greenOutSum;
               blueSum -= blueOutSum;
               int[] entry = stack[(stackPointer - radius + div) % div];
               redOutSum -= entry[0];
               greenOutSum -= entry[1];
               blueOutSum -= entry[2];
               if (x == 0) {
                  // offsets is reused here for the start index of the incoming row y + r + 1,
                  // clamped at heightMax. The first column fills it for all the others.
                  offsets[y] = Math.min(y + radiusPlusOne, heightMax) * width;
               }

               int source = offsets[y] + x;
               entry[0] = red[source];
               entry[1] = green[source];
               entry[2] = blue[source];
               redInSum += entry[0];
               greenInSum += entry[1];
               blueInSum += entry[2];
               redSum += redInSum;
               greenSum += greenInSum;
               blueSum += blueInSum;
               stackPointer = (stackPointer + 1) % div;
               entry = stack[stackPointer];
               redOutSum += entry[0];
               greenOutSum += entry[1];
               blueOutSum += entry[2];
               redInSum -= entry[0];
               greenInSum -= entry[1];
               blueInSum -= entry[2];
               index += width;
            }
         }

         bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
         return bitmap;
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("BlurTransformation(radius=");
      builder.append(this.radius);
      builder.append(", sampling=");
      builder.append(this.sampling);
      builder.append(')');
      return builder.toString();
   }

   @Override
   public Object transform(Bitmap bitmap, Size size, Continuation continuation) {
      Bitmap source = bitmap;
      // For example, a 400 x 300 input with radius 20 and sampling 2 is scaled to 200 x 150 and
      // blurred with radius 10. Sizes are truncated toward zero.
      bitmap = Bitmap.createScaledBitmap(bitmap, (int)((float)bitmap.getWidth() / this.sampling), (int)((float)bitmap.getHeight() / this.sampling), true);
      Bitmap blurred = this.stackBlur(bitmap, (int)(this.radius / this.sampling));
      // The scaled bitmap is recycled only when it is an intermediate, neither the blurred copy
      // nor the input. createScaledBitmap returns the input as is when the size does not change.
      if (bitmap != blurred && bitmap != source) {
         bitmap.recycle();
      }
      return blurred;
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(ConstructorMarker marker) {
         this();
      }
   }
}
