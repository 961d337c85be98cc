/*
 * Collects callback implementations and static helpers. Instances carry a mode that only
 * createContainer reads; the primary and secondary singletons use modes 2 and 3, and both get an
 * ArrayDeque. Most listener callbacks are empty. accept maps profile-install result codes to
 * constant names and logs the failure codes. The static helpers time a bucket fetch, sanitize
 * names, build recommendation tracking parameters from a live card, apply window insets as
 * padding, build a two-point path, and delete a mention span around the cursor.
 */
package unnamed;

import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;

import com.dorvetor.qyty.data.LiveCardItem;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class InstallerHelper implements ContainerFactory, InsetsListener, MessageListener, IndexedConsumer, ScrollFeedbackListener, StateListener, TimeoutPolicy {
   public static InstallerHelper current;
   public static final InstallerHelper primary = new InstallerHelper(2);
   public static final InstallerHelper secondary = new InstallerHelper(3);
   /**
    * Read only by createContainer: 5 gives a ConcurrentHashMap, 6 a ValueCache, and any other
    * value an ArrayDeque.
    */
   public final int mode;

   public InstallerHelper(int mode) {
      super();
      this.mode = mode;
   }

   @Override
   public void onUpdate(UpdatePayload payload) {
   }

   @Override
   public void onMessage(final String message) {
   }

   @Override
   public long getTimeoutMillis() {
      // Returns the same fixed value as getCacheMillis, whatever the mode.
      return 3540000L;
   }

   @Override
   public long getCacheMillis() {
      return 3540000L;
   }

   @Override
   public int getVersion() {
      return 2;
   }

   @Override
   public void onDestroy() {
   }

   @Override
   public void onStart() {
   }

   @Override
   public void onPrepare() {
   }

   @Override
   public void onScrollLimit(int scrollX, int maxScrollX, int prevDy, boolean right) {
   }

   @Override
   public void onScrollProgress(int progress, int max, int scrollX, int scrollY) {
   }

   @Override
   public void accept(int resultCode, Object resultData) {
      String msg;
      // Codes 9 and 12, and any code not listed, map to an empty message.
      switch (resultCode) {
         case 1:
            msg = "RESULT_INSTALL_SUCCESS";
            break;
         case 2:
            msg = "RESULT_ALREADY_INSTALLED";
            break;
         case 3:
            msg = "RESULT_UNSUPPORTED_ART_VERSION";
            break;
         case 4:
            msg = "RESULT_NOT_WRITABLE";
            break;
         case 5:
            msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            break;
         case 6:
            msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            break;
         case 7:
            msg = "RESULT_IO_EXCEPTION";
            break;
         case 8:
            msg = "RESULT_PARSE_EXCEPTION";
            break;
         case 9:
         case 12:
         default:
            msg = "";
            break;
         case 10:
            msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            break;
         case 11:
            msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
      }

      // Only codes 6, 7 and 8 are logged, and for them resultData is cast to Throwable; a null
      // payload logs with no stack trace.
      if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
         Log.e("ProfileInstaller", msg, (Throwable) resultData);
      }
   }

   @Override
   public void onStop() {
   }

   @Override
   public void onRelease() {
   }

   @Override
   public Object createContainer() {
      // Each call returns a new, empty container, so callers never share one through this factory.
      switch (this.mode) {
         case 5:
            return new ConcurrentHashMap();
         case 6:
            return new ValueCache();
         default:
            return new ArrayDeque();
      }
   }

   /**
    * Appends the SDK version, OS API level, a resolved OS name and the mi code as query parameters
    * to serverUrl, fetches the body through UrlFetcher, and records the latency in ConnectionStats
    * under host:port.
    */
   public static String fetchBucket(String serverUrl) {
      try {
         Uri.Builder builder = Uri.parse(serverUrl).buildUpon();
         builder.appendQueryParameter("sdkver", String.valueOf(ByteTransport.getSdkVersion()));
         builder.appendQueryParameter("osver", String.valueOf(Build.VERSION.SDK_INT));
         String systemName = StringEquals.getSystemName();
         builder.appendQueryParameter("os", OsNameResolver.resolve(systemName));
         builder.appendQueryParameter("mi", String.valueOf(AppContextHolder.getMiCode()));
         String url = builder.toString();
         Logger.info("fetch bucket from : " + url);
         // A malformed URL throws here, before the inner try, so it reaches the caller without
         // being recorded in the stats.
         URL dns = new URL(url);
         int port;
         if (dns.getPort() == -1) {
            port = 80;
         } else {
            port = dns.getPort();
         }

         try {
            // Lets the IOException handler below compile.
            if (false) {
               throw (IOException) null;
            }

            // Elapsed wall-clock milliseconds are narrowed to int and recorded with a null error
            // on success.
            long currentTime = System.currentTimeMillis();
            String body = UrlFetcher.fetch(AppContextHolder.context, dns);
            long elapsed = System.currentTimeMillis() - currentTime;
            ConnectionStats.record(dns.getHost() + ":" + port, (int) elapsed, null);
            return body;
         } catch (IOException e) {
            // On failure, -1 is recorded as the time together with the exception, and the
            // exception is rethrown so the caller still sees it.
            ConnectionStats.record(dns.getHost() + ":" + port, -1, e);
            throw e;
         }
      } catch (Throwable thrown) {
         // Checked exceptions from the URL parsing or the fetch escape undeclared through rethrow.
         throw rethrow(thrown);
      }
   }

   /**
    * Trims the input and substitutes unknown when it is blank. Every character that is not a
    * letter, digit, underscore or hyphen is then replaced with an underscore and passed to
    * CharLogger.report; e.g. " a.b c " trims to "a.b c" and becomes a_b_c.
    */
   public static String sanitizeName(String value) {
      String trimmed = StringUtils.trim(value).toString();
      if (StringUtils.isBlank(trimmed)) {
         trimmed = "unknown";
      }

      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < trimmed.length(); index++) {
         char ch = trimmed.charAt(index);
         if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '-') {
            CharLogger.report(ch);
            ch = '_';
         }

         builder.append(ch);
      }

      String result = builder.toString();
      // Falls back to unknown again if the rebuilt string counts as blank.
      return StringUtils.isBlank(result) ? "unknown" : result;
   }

   /**
    * Adds the insets onto initialPadding, changing that holder, and applies the result as relative
    * padding, so each call with the same holder adds the insets again. In RTL layout (direction 1)
    * the start side takes the right inset and the end side the left; e.g. left 10 and right 0 in
    * RTL add 0 to start and 10 to end. Top is only passed through.
    */
   @Override
   public WindowInsetsInfo applyPaddingInsets(View view, WindowInsetsInfo insets, PaddingHolder initialPadding) {
      initialPadding.bottom += insets.getBottom();
      boolean isRtl = view.getLayoutDirection() == 1;
      int left = insets.getLeft();
      int right = insets.getRight();
      initialPadding.left += isRtl ? right : left;
      initialPadding.right += isRtl ? left : right;
      view.setPaddingRelative(initialPadding.left, initialPadding.top, initialPadding.right, initialPadding.bottom);
      return insets;
   }

   /**
    * Builds an insertion-ordered map of tracking parameters for a recommended live room. Negative
    * rank and viewers are clamped to 0, and resolvedRecScene replaces recScene when it is not
    * blank.
    */
   public static LinkedHashMap buildRecommendParams(
      String pageName,
      String recScene,
      String sourcePosition,
      int liveId,
      int anchorUid,
      int classId,
      String title,
      boolean isLive,
      int viewers,
      String requestId,
      String resolvedRecScene,
      int rank,
      String algorithmVersion,
      Map extras
   ) {
      if (rank < 0) {
         rank = 0;
      }

      String resolvedScene;
      if (StringUtils.isBlank(resolvedRecScene)) {
         resolvedScene = recScene;
      } else {
         resolvedScene = resolvedRecScene;
      }

      String position;
      // A blank sourcePosition is derived from the scene and rank; e.g. scene home with rank 3
      // gives home_rank_3, and rank 0 gives just home.
      if (StringUtils.isBlank(sourcePosition)) {
         if (rank > 0) {
            position = resolvedScene + "_rank_" + rank;
         } else {
            position = resolvedScene;
         }
      } else {
         position = sourcePosition;
      }

      // Blank request ids and scenes get placeholders before sanitizing, and sanitizeName never
      // returns an empty string, so no segment of the message id is empty.
      String requestKey = sanitizeName(StringUtils.isBlank(requestId) ? "no_request" : requestId);
      String sceneKey = sanitizeName(StringUtils.isBlank(resolvedScene) ? "unknown_scene" : resolvedScene);
      String rankText;
      if (rank > 0) {
         rankText = String.valueOf(rank);
      } else {
         rankText = "0";
      }

      // e.g. request r1, scene home, live 42 and rank 3 give live_room_r1_home_42_3, passed
      // through StringUtils.truncate with limit 128.
      String messageId = StringUtils.truncate(
         128,
         TextJoiner.join("live_room_", requestKey, "_", sceneKey, "_").append(liveId).append("_").append(rankText).toString()
      );
      // Eighteen fixed keys in a fixed order; the page, scene and position are each written twice,
      // under their own key and under a source_ key.
      KeyValuePair[] pairs = new KeyValuePair[18];
      pairs[0] = new KeyValuePair("campaign_id", "live_room_recommend");
      pairs[1] = new KeyValuePair("message_id", messageId);
      pairs[2] = new KeyValuePair("page_name", pageName);
      pairs[3] = new KeyValuePair("position", position);
      pairs[4] = new KeyValuePair("ad_type", "live_room_recommend");
      // The raw requestId is stored here, not the sanitized key, so a blank id stays blank in this
      // entry.
      pairs[5] = new KeyValuePair("request_id", requestId);
      pairs[6] = new KeyValuePair("rec_scene", resolvedScene);
      pairs[7] = new KeyValuePair("rank", String.valueOf(rank));
      pairs[8] = new KeyValuePair("algorithm_version", algorithmVersion);
      pairs[9] = new KeyValuePair("source_page", pageName);
      pairs[10] = new KeyValuePair("source_scene", resolvedScene);
      pairs[11] = new KeyValuePair("source_position", position);
      pairs[12] = new KeyValuePair("live_id", String.valueOf(liveId));
      pairs[13] = new KeyValuePair("anchor_uid", String.valueOf(anchorUid));
      pairs[14] = new KeyValuePair("class_id", String.valueOf(classId));
      pairs[15] = new KeyValuePair("is_live", isLive ? "1" : "0");
      if (viewers < 0) {
         viewers = 0;
      }

      pairs[16] = new KeyValuePair("viewers", String.valueOf(viewers));
      pairs[17] = new KeyValuePair("title", StringUtils.truncate(80, title));
      LinkedHashMap params = MapCapacity.fromPairs(pairs);

      // Extras are applied last, so a non-blank extra key overwrites a fixed key of the same name;
      // blank keys are skipped, and keys and values are cast to String.
      for (Map.Entry entry : (Set<Map.Entry>) extras.entrySet()) {
         String key = (String) entry.getKey();
         String value = (String) entry.getValue();
         if (!StringUtils.isBlank(key)) {
            params.put(key, value);
         }
      }

      return params;
   }

   /**
    * Reads the card's fields and delegates with an empty extras map. The card's own scene wins
    * over recScene when it is not blank, and buildRecommendParams then applies its own blank check
    * to that value.
    */
   public static LinkedHashMap buildRecommendFromCard(String pageName, String recScene, String sourcePosition, LiveCardItem item) {
      int id = item.getId();
      int anchorUid = item.getAnchorUid();
      int classId = item.getClassId();
      String title = item.getTitle();
      boolean live = item.isLive();
      int viewers = item.getViewers();
      String requestId = item.getRequestId();
      String cardScene = item.getRecScene();
      return buildRecommendParams(
         pageName,
         recScene,
         sourcePosition,
         id,
         anchorUid,
         classId,
         title,
         live,
         viewers,
         requestId,
         StringUtils.isBlank(cardScene) ? recScene : cardScene,
         item.getRecRank(),
         item.getAlgorithmVersion(),
         EmptyMapping.INSTANCE
      );
   }

   /**
    * Returns a new Path holding one straight segment from the first point to the second.
    */
   public static Path makeLine(float fromX, float fromY, float toX, float toY) {
      Path path = new Path();
      path.moveTo(fromX, fromY);
      path.lineTo(toX, toY);
      return path;
   }

   /**
    * Handles a surrounding-text delete. A collapsed cursor is widened by beforeLength and
    * afterLength. If any MentionSpan falls within that range, the union of the range and those
    * spans is deleted inside one batch edit and true is returned. It returns false, leaving the
    * text untouched, for null text, negative lengths, a missing or non-collapsed selection, a
    * split surrogate pair, or no mention span.
    */
   public static boolean deleteSpanAtCursor(BatchEditor batchEditor, Editable editable, int beforeLength, int afterLength, boolean supportsCodePoint) {
      if (editable != null) {
         if (beforeLength < 0 || afterLength < 0) {
            return false;
         }

         int start = Selection.getSelectionStart(editable);
         int end = Selection.getSelectionEnd(editable);
         if (start != -1 && end != -1) {
            if (start != end) {
               return false;
            }

            // With code-point support the lengths count code points, so a surrogate pair uses up a
            // single step.
            if (supportsCodePoint) {
               int remainingBefore = Math.max(beforeLength, 0);
               if (start >= 0 && editable.length() >= start && remainingBefore >= 0) {
                  boolean lowSurrogate = false;

                  // Walks backward, and a low surrogate must be preceded by a high one; e.g. with
                  // "a" plus one pair and the cursor at 3, a before length of 1 moves start to 1.
                  while (remainingBefore != 0) {
                     // Running past the start is allowed unless a low surrogate is still waiting
                     // for its high half, in which case the request fails.
                     if (--start < 0) {
                        if (!lowSurrogate) {
                           start = 0;
                        } else {
                           start = -1;
                        }
                        break;
                     }

                     char ch = editable.charAt(start);
                     if (lowSurrogate) {
                        if (!Character.isHighSurrogate(ch)) {
                           start = -1;
                           break;
                        }

                        --remainingBefore;
                        lowSurrogate = false;
                     } else if (!Character.isSurrogate(ch)) {
                        --remainingBefore;
                     } else {
                        // A high surrogate met first while walking backward means a split pair, so
                        // the request fails.
                        if (Character.isHighSurrogate(ch)) {
                           start = -1;
                           break;
                        }

                        lowSurrogate = true;
                     }
                  }
               } else {
                  start = -1;
               }

               int remainingAfter = Math.max(afterLength, 0);
               if (end >= 0 && editable.length() >= end && remainingAfter >= 0) {
                  boolean highSurrogate = false;

                  // Walks forward in the same way: a high surrogate must be followed by a low one,
                  // or the request fails.
                  while (remainingAfter != 0) {
                     if (end >= editable.length()) {
                        if (!highSurrogate) {
                           end = editable.length();
                        } else {
                           end = -1;
                        }
                        break;
                     }

                     char ch = editable.charAt(end);
                     if (highSurrogate) {
                        if (!Character.isLowSurrogate(ch)) {
                           end = -1;
                           break;
                        }

                        --remainingAfter;
                        ++end;
                        highSurrogate = false;
                     } else if (!Character.isSurrogate(ch)) {
                        --remainingAfter;
                        ++end;
                     } else {
                        if (Character.isLowSurrogate(ch)) {
                           end = -1;
                           break;
                        }

                        ++end;
                        highSurrogate = true;
                     }
                  }
               } else {
                  end = -1;
               }

               if (start == -1 || end == -1) {
                  return false;
               }
            } else {
               // Without code-point support the lengths count chars and are clamped to the text
               // bounds; e.g. cursor 2 with a before length of 5 gives start 0.
               start = Math.max(start - beforeLength, 0);
               end = Math.min(end + afterLength, editable.length());
            }

            MentionSpan[] spans = editable.getSpans(start, end, MentionSpan.class);
            if (spans != null && spans.length > 0) {
               for (MentionSpan span : spans) {
                  // Grows the range to cover every mention span found, so a partly selected
                  // mention is deleted in full.
                  start = Math.min(editable.getSpanStart(span), start);
                  end = Math.max(editable.getSpanEnd(span), end);
               }

               // Reuses the length parameters as the clamped delete bounds.
               beforeLength = Math.max(start, 0);
               afterLength = Math.min(end, editable.length());
               batchEditor.beginBatchEdit();
               editable.delete(beforeLength, afterLength);
               batchEditor.endBatchEdit();
               return true;
            }
         }
      }

      return false;
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
