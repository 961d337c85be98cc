// Stand-in for the app's backend, which can't be had: the media the local server itself serves (silent HLS audio, PNG images, chat keys).
package com.cynoza.qkyz.server;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Live rooms play a live HLS playlist whose segments are 2 s of silent MPEG-1 Layer III audio
 * (mono, 32 kbit/s, 44.1 kHz; a frame whose side information is all zero decodes to silence).
 * Logos, avatars and covers are small PNGs drawn from the image's name.
 */
final class Media {
  private Media() {}

  static final int FRAMES = 77; // 77 x 1152 samples / 44100 Hz = 2.011 s
  static final byte[] SEGMENT = segment();
  private static final Map<String, byte[]> PNGS = new HashMap<>();

  private static byte[] segment() {
    byte[] b = new byte[FRAMES * 104];
    for (int f = 0; f < FRAMES; f++) {
      b[f * 104] = (byte) 0xFF; b[f * 104 + 1] = (byte) 0xFB; b[f * 104 + 2] = 0x10; b[f * 104 + 3] = (byte) 0xC0;
    }
    return b;
  }

  /** A sliding live window of three segments named by wall-clock sequence number. */
  static String playlist(int roomId) {
    long seq = System.currentTimeMillis() / 2000 - 3;
    StringBuilder s = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
    for (long n = seq; n < seq + 3; n++) s.append("#EXTINF:2.011,\n").append(roomId).append('/').append(n).append(".mp3\n");
    return s.toString();
  }

  static synchronized byte[] png(String name) {
    return PNGS.computeIfAbsent(name, n -> {
      System.setProperty("java.awt.headless", "true");
      int h = n.hashCode();
      boolean wide = n.startsWith("cover");
      BufferedImage im = new BufferedImage(wide ? 160 : 64, wide ? 90 : 64, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = im.createGraphics();
      g.setColor(Color.getHSBColor((h & 0xFF) / 255f, 0.55f, 0.85f));
      g.fillRect(0, 0, im.getWidth(), im.getHeight());
      g.setColor(Color.getHSBColor(((h >> 8) & 0xFF) / 255f, 0.4f, 0.98f));
      g.fillOval(im.getWidth() / 2 - 20, im.getHeight() / 2 - 20, 40, 40);
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try { ImageIO.write(im, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
      return out.toByteArray();
    });
  }

  /**
   * The room notice, sealed with the room's chat key (the one /api/live/chat/key hands out):
   * content = base64(AES-128-GCM ciphertext and tag), extra = JSON naming the algorithm, the
   * base64 IV and the key version.
   */
  static Map<String, Object> notice(Db.Room r) {
    try {
      byte[] iv = new byte[12];
      new Random(r.id * 31L + r.notice.hashCode()).nextBytes(iv);
      Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(r.chatKey), "AES"), new GCMParameterSpec(128, iv));
      String ct = Base64.getEncoder().encodeToString(c.doFinal(r.notice.getBytes(StandardCharsets.UTF_8)));
      return Json.Obj.of("content", ct, "extra", Json.write(Json.Obj.of("alg", "AES-128-GCM", "iv", Base64.getEncoder().encodeToString(iv), "key_version", 1)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
