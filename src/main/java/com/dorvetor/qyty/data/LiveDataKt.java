/*
 * Builds display URLs for live streams: a default cover path for anchors whose names are in a
 * fixed built-in pool, and an absolute playable address from a stream URL that may be relative.
 * Both trim their input first and return "" for blank input, so callers test for "" rather than
 * null.
 */
package com.dorvetor.qyty.data;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import unnamed.ArrayCopyUtils;
import unnamed.ConstraintAnchorNames;
import unnamed.StringMatcher;
import unnamed.StringUtils;

public final class LiveDataKt {
   private static final String NATIVE_ANCHOR_COVER_BASE = "/static/native-anchor-covers";
   private static final Set<String> NATIVE_ANCHOR_NAME_POOL;

   static {
      NATIVE_ANCHOR_NAME_POOL = ArrayCopyUtils.toSet(new String[]{"\u94c1\u62d0\u674e\u8bf4\u7403",
            "\u8001\u9a6c\u4f83\u7403", "\u963f\u98de\u804a\u7403", "\u7403\u54e5\u770b\u8d5b",
            "\u5c0f\u80d6\u8bf4\u7403", "\u5927\u5723\u770b\u7403", "\u61c2\u7403\u8001\u9648",
            "\u963f\u675c\u804a\u8d5b\u4e8b", "\u5c0f\u9f99\u4f83\u7403", "\u8001\u9ec4\u8bf4\u7403",
            "\u7403\u63a2\u5c0f\u5f20", "\u963f\u5b9d\u770b\u6bd4\u8d5b", "\u5927\u529b\u804a\u7403",
            "\u94c1\u9524\u8bf4\u8d5b", "\u5c0f\u4e03\u4f83\u7403", "\u8001\u5218\u770b\u7403",
            "\u7403\u8ff7\u963f\u5f3a", "\u5927\u9e4f\u8bf4\u7403", "\u5c0f\u6b66\u804a\u8d5b",
            "\u8001\u5b59\u4f83\u7403", "\u963f\u8c6a\u804a\u8db3\u7403", "\u5c0f\u8d1d\u770b\u7403",
            "\u7403\u738b\u8001\u674e", "\u864e\u54e5\u4f83\u8d5b", "\u963f\u68ee\u8bf4\u7403",
            "\u5927\u725b\u770b\u8d5b\u4e8b", "\u5c0f\u7c73\u804a\u7403", "\u94c1\u5934\u8bf4\u8d5b",
            "\u61c2\u7403\u963f\u4f1f", "\u7403\u75f4\u8001\u5468", "\u5c0f\u51ef\u770b\u7403",
            "\u963f\u660e\u804a\u8d5b", "\u5927\u718a\u8bf4\u7403", "\u98ce\u54e5\u4f83\u7403",
            "\u5c0f\u9c7c\u770b\u8d5b\u4e8b", "\u8001\u94c1\u8bf4\u7403", "\u963f\u4eae\u804a\u7403",
            "\u7403\u9738\u5c0f\u738b", "\u5927\u6bdb\u770b\u7403", "\u96f7\u54e5\u4f83\u8d5b",
            "\u5c0f\u6770\u8bf4\u7403", "\u963f\u5764\u804a\u8d5b\u4e8b", "\u7403\u8ff7\u8001\u8d75",
            "\u5927\u6d77\u770b\u7403", "\u5c0f\u78ca\u8bf4\u8d5b", "\u8001\u8303\u804a\u7403",
            "\u963f\u4e1c\u4f83\u7403", "\u7403\u54e5\u5c0f\u6797", "\u5927\u52c7\u770b\u8d5b\u4e8b",
            "\u94c1\u67f1\u8bf4\u7403"});
   }

   // Only names from the built-in pool have a bundled cover image.
   static final String defaultNativeAnchorCover(String anchorName) {
      try {
         // Names are compared after trimming, so surrounding spaces still match a pool entry; any
         // name outside the pool gets "".
         String name = StringUtils.trim(anchorName).toString();
         if (!StringUtils.isBlank(name) && NATIVE_ANCHOR_NAME_POOL.contains(name)) {
            String encoded = URLEncoder.encode(name, StandardCharsets.UTF_8.toString());
            encoded.getClass();
            // URLEncoder uses form encoding and turns spaces into '+', which in a URL path would
            // not read back as a space, so each '+' becomes %20.
            String pathSegment = StringMatcher.replace(encoded, "+", "%20");
            // The result is a site-relative path ending in the encoded name plus ".jpg", not a
            // full URL.
            return ConstraintAnchorNames.concat("/static/native-anchor-covers/", pathSegment, ".jpg");
         } else {
            return "";
         }
      } catch (Throwable throwable) {
         // URLEncoder.encode with a charset name declares the checked
         // UnsupportedEncodingException; it is passed on unchanged rather than wrapped.
         throw rethrow(throwable);
      }
   }

   static final String toPlayableUrl(String url) {
      String trimmed = StringUtils.trim(url).toString();
      boolean matched = StringUtils.isBlank(trimmed);
      if (matched) {
         return "";
      } else {
         // http, https and rtmp addresses are returned as given, after trimming.
         matched = StringMatcher.startsWith(trimmed, "http://", false);
         if (!matched) {
            matched = StringMatcher.startsWith(trimmed, "https://", false);
            if (!matched) {
               matched = StringMatcher.startsWith(trimmed, "rtmp://", false);
               if (!matched) {
                  matched = StringMatcher.startsWith(trimmed, "/", false);
                  if (!matched) {
                     // A bare path such as live/1.m3u8 first gains a leading slash, giving
                     // /live/1.m3u8, so the host and the path join with exactly one slash.
                     trimmed = "/" + trimmed;
                  }

                  // Any address without one of the three schemes is made absolute on the fixed
                  // play host.
                  trimmed = "https://play.example" + trimmed;
               }
            }
         }

         return trimmed;
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
