/*
 * InputFilter that strips chosen kinds of characters from inserted text: CJK unified ideographs,
 * surrogate chars, line breaks, spaces, and a leading space when inserting at position 0. filter
 * walks the inserted range once and appends every character that no set flag rejects. It returns
 * the new string in place of the inserted text, and each check runs only when its flag is set.
 */
package com.cynoza.qkyz.foundation.support;

import android.text.InputFilter;
import android.text.Spanned;

import unnamed.ConstructorMarker;
import unnamed.StringMatcher;
import unnamed.StringUtils;

public final class KNoEmojiNoChineseFilter implements InputFilter {
   public final boolean blockAllSpaces;
   public final boolean blockChinese;
   public final boolean blockEmoji;
   public final boolean blockLeadingSpace;
   public final boolean blockNewline;

   public KNoEmojiNoChineseFilter() {
      // Mask 31 sets all five bits, so the no-argument filter blocks every kind.
      this(false, false, false, false, false, 31, (ConstructorMarker)null);
   }

   public KNoEmojiNoChineseFilter(boolean blockChinese, boolean blockEmoji, boolean blockLeadingSpace, boolean blockNewline, boolean blockAllSpaces) {
      this.blockChinese = blockChinese;
      this.blockEmoji = blockEmoji;
      this.blockLeadingSpace = blockLeadingSpace;
      this.blockNewline = blockNewline;
      this.blockAllSpaces = blockAllSpaces;
   }

   public KNoEmojiNoChineseFilter(boolean blockChinese, boolean blockEmoji, boolean blockLeadingSpace, boolean blockNewline, boolean blockAllSpaces, int defaultsMask, ConstructorMarker marker) {
      // Each bit from 1 to 16 forces the matching parameter to true. For example, mask 5 forces
      // blockChinese and blockLeadingSpace while the other three keep the passed values.
      this((defaultsMask & 1) != 0 ? true : blockChinese,
            (defaultsMask & 2) != 0 ? true : blockEmoji,
            (defaultsMask & 4) != 0 ? true : blockLeadingSpace,
            (defaultsMask & 8) != 0 ? true : blockNewline,
            (defaultsMask & 16) != 0 ? true : blockAllSpaces);
   }

   @Override
   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      dest.getClass();
      // A null or empty source returns null, which InputFilter treats as accepting the text
      // unchanged. A non-empty source always gets a new plain String back, even when nothing is
      // dropped.
      if (source != null && source.length() != 0) {
         StringBuilder builder = new StringBuilder();

         while(start < end) {
            char ch = source.charAt(start);
            boolean checkChinese = this.blockChinese;
            dropChinese: {
               if (checkChinese) {
                  // Covers U+4E00 to U+9FFF only; CJK punctuation and full-width forms pass.
                  if ('一' <= ch && ch < '\ua000') {
                     break dropChinese;
                  }
               }

               boolean check = this.blockEmoji;
               dropChar: {
                  if (check) {
                     char emojiMatch;
                     // Characters outside the BMP, most emoji
                     // among them, are dropped half by half, so no lone surrogate is left. BMP
                     // symbols are not caught.
                     if (Character.getType(ch) == Character.SURROGATE) {
                        emojiMatch = 19;
                     } else {
                        emojiMatch = 0;
                     }

                     if (emojiMatch != 0) {
                        break dropChar;
                     }
                  }

                  check = this.blockNewline;
                  if (check) {
                     char newlineMatch;
                     // Both '\n' and '\r' are dropped, so a pasted "\r\n" vanishes entirely.
                     if (ch == '\n') {
                        newlineMatch = '\n';
                     } else {
                        newlineMatch = 0;
                     }

                     if (newlineMatch != 0) {
                        break dropChar;
                     }

                     char returnMatch;
                     if (ch == '\r') {
                        returnMatch = '\r';
                     } else {
                        returnMatch = 0;
                     }

                     if (returnMatch != 0) {
                        break dropChar;
                     }
                  }

                  check = this.blockAllSpaces;
                  if (check) {
                     char spaceMatch;
                     // Only U+0020 is matched; tabs and other space characters pass.
                     if (ch == ' ') {
                        spaceMatch = ' ';
                     } else {
                        spaceMatch = 0;
                     }

                     if (spaceMatch != 0) {
                        break dropChar;
                     }
                  }

                  builder.append(ch);
                  ++start;
                  continue;
               }

               // Dropped characters only advance start, here and below, without appending.
               ++start;
               continue;
            }

            ++start;
         }

         String result = builder.toString();
         // Applies only when the insertion point dstart is 0, so a space typed after existing text
         // stays. With blockAllSpaces set, spaces are already gone by this point.
         if (this.blockLeadingSpace && dstart == 0 && StringMatcher.startsWith(result, " ", false)) {
            result = StringUtils.trimStart(result).toString();
         }

         return result;
      } else {
         return null;
      }
   }
}
