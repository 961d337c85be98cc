/*
 * Finds the dominant text direction at the start or end of a string by reading Unicode
 * bidirectional classes through a BidiTextCursor, which firstStrongDirection steps forward and
 * lastStrongDirection steps backward. Explicit embedding and override marks are tracked as a
 * nesting level, so a strong character inside an embedding does not decide the result by itself.
 * The two shared instances carry only an isRtl flag, and the mark strings hold the left-to-right
 * and right-to-left marks, U+200E and U+200F.
 */
package unnamed;

public final class BidiHelper {
  public static final String LRM_STRING;
  public static final String RLM_STRING;
  public static final BidiHelper ltrInstance;
  public static final BidiHelper rtlInstance;
  public final boolean isRtl;

  static {
    TextDirectionOptions ltrOptions = BidiOptions.ltrOptions;
    LRM_STRING = Character.toString((char) 8206);
    RLM_STRING = Character.toString((char) 8207);
    ltrInstance = new BidiHelper(false);
    rtlInstance = new BidiHelper(true);
  }

  public BidiHelper(boolean isRtl) {
    TextDirectionOptions defaultLtrOptions = BidiOptions.defaultLtrOptions;

    this.isRtl = isRtl;
  }

  // Entry direction of the text: -1 left-to-right, 1 right-to-left, 0 unknown.
  public static int firstStrongDirection(String str) {
    BidiTextCursor bidiTextCursor = new BidiTextCursor(str);
    bidiTextCursor.position = 0;
    // Becomes nonzero only when a non-mark character appears inside an embedding, and that ends
    // the forward scan.
    int firstNonEmptyLevel = 0;
    int embeddingDirection = 0;
    int embeddingLevel = 0;
    while (true) {
      int position = bidiTextCursor.position;
      if (position >= bidiTextCursor.length || firstNonEmptyLevel != 0) {
        break;
      }
      String text = bidiTextCursor.text;
      boolean highSurrogate = Character.isHighSurrogate(bidiTextCursor.current = text.charAt(position));
      int next = bidiTextCursor.position;
      byte directionality;
      // A high surrogate is decoded as a full code point and the cursor advances by its char
      // count; other chars below U+0700 use the cursor's precomputed table instead of
      // Character.getDirectionality.
      if (highSurrogate) {
        int codePoint = Character.codePointAt(text, next);
        int current = bidiTextCursor.position;
        bidiTextCursor.position = Character.charCount(codePoint) + current;
        directionality = Character.getDirectionality(codePoint);
      } else {
        next++;
        bidiTextCursor.position = next;
        char current = bidiTextCursor.current;
        if (current < '\u0700') {
          directionality = BidiTextCursor.DIRECTIONALITY_CACHE[current];
        } else {
          directionality = Character.getDirectionality(current);
        }
      }
      // Values are Character DIRECTIONALITY constants: 0 left-to-right, 1 and 2 right-to-left and
      // Arabic, 9 boundary neutral (skipped), 14 and 15 LRE/LRO, 16 and 17 RLE/RLO, 18 PDF.
      if (directionality != 0) {
        if (directionality != 1 && directionality != 2) {
          if (directionality == 9) {
            continue;
          }
          switch (directionality) {
            case 14:
            case 15:
              embeddingLevel++;
              embeddingDirection = -1;
              continue;
            case 16:
            case 17:
              embeddingLevel++;
              embeddingDirection = 1;
              continue;
            case 18:
              embeddingLevel--;
              embeddingDirection = 0;
              continue;
            default:
              break;
          }
        } else if (embeddingLevel == 0) {
          return 1;
        }
      } else if (embeddingLevel == 0) {
        return -1;
      }
      // Reached for every other character and for strong characters inside an embedding; a nonzero
      // level here stops the scan.
      firstNonEmptyLevel = embeddingLevel;
    }
    if (firstNonEmptyLevel != 0) {
      // The innermost embedding still open supplies the answer; for example, RLE followed by 'a'
      // gives level 1 and direction 1, so the result is 1 even though 'a' is left-to-right.
      if (embeddingDirection != 0) {
        return embeddingDirection;
      }
      // A PDF cleared the direction, so this walks back to the initiator at the recorded level:
      // each PDF passed raises the level, and each initiator below the target lowers it.
      while (bidiTextCursor.position > 0) {
        switch (bidiTextCursor.previousDirectionality()) {
          case 14:
          case 15:
            if (firstNonEmptyLevel == embeddingLevel) {
              return -1;
            }
            break;
          case 16:
          case 17:
            if (firstNonEmptyLevel == embeddingLevel) {
              return 1;
            }
            break;
          case 18:
            embeddingLevel++;
            continue;
          default:
            continue;
        }
        embeddingLevel--;
      }
    }
    return 0;
  }

  // Exit direction of the text: -1 left-to-right, 1 right-to-left, 0 unknown.
  public static int lastStrongDirection(String str) {
    BidiTextCursor bidiTextCursor = new BidiTextCursor(str);
    // Starts past the last char and walks backward with previousDirectionality.
    bidiTextCursor.position = bidiTextCursor.length;
    int embeddingLevel = 0;
    outer:
    while (true) {
      // Re-entered through continue outer to record the level of the last non-mark character;
      // while it is 0, every such character refreshes it.
      int lastNonEmptyLevel = embeddingLevel;
      while (bidiTextCursor.position > 0) {
        byte previousDirectionality = bidiTextCursor.previousDirectionality();
        if (previousDirectionality != 0) {
          if (previousDirectionality != 1 && previousDirectionality != 2) {
            if (previousDirectionality != 9) {
              switch (previousDirectionality) {
                case 14:
                case 15:
                  // An initiator at the recorded level encloses the last character, so its
                  // direction is the answer.
                  if (lastNonEmptyLevel == embeddingLevel) {
                    return -1;
                  }
                  break;
                case 16:
                case 17:
                  if (lastNonEmptyLevel == embeddingLevel) {
                    return 1;
                  }
                  break;
                case 18:
                  // Walking backward, a PDF opens an embedding, so the level rises, and an
                  // initiator closes one.
                  embeddingLevel++;
                  continue;
                default:
                  if (lastNonEmptyLevel == 0) {
                    continue outer;
                  }
                  continue;
              }
              embeddingLevel--;
            }
            continue;
          }
          if (embeddingLevel != 0) {
            if (lastNonEmptyLevel == 0) {
              continue outer;
            }
            continue;
          }
          return 1;
        }
        if (embeddingLevel == 0) {
          return -1;
        }
        if (lastNonEmptyLevel == 0) {
          continue outer;
        }
      }
      // The start of the text was reached with no deciding character.
      return 0;
    }
  }
}
