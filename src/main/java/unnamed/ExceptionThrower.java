/*
 * Static helpers that each build a message and throw one exception type, so call sites stay to one
 * line. None of them returns normally. Messages are built by appending values to a prefix, so a
 * null value prints as "null". The exception is throwParseError, which calls toString itself and
 * so throws NullPointerException on null. Each instance carries only an integer code, and five
 * shared constants cover codes 2 to 6.
 */
package unnamed;

import android.database.SQLException;

import androidx.media3.database.DatabaseIOException;

import java.io.EOFException;
import java.io.IOException;
import java.util.NoSuchElementException;

public final class ExceptionThrower implements ErrorHandler {
   public static final ExceptionThrower CODE_2 = new ExceptionThrower(2);
   public static final ExceptionThrower CODE_3 = new ExceptionThrower(3);
   public static final ExceptionThrower CODE_4 = new ExceptionThrower(4);
   public static final ExceptionThrower CODE_5 = new ExceptionThrower(5);
   public static final ExceptionThrower CODE_6 = new ExceptionThrower(6);
   public final int code;

   public ExceptionThrower(int code) {
      this.code = code;
   }

   public static void throwInternalError() {
      throw new InternalException();
   }

   /**
    * Example: length 10 and missing 3 give "DEF length 10 object truncated by 3".
    */
   public static void throwTruncated(int length, int missing) throws EOFException {
      String message = "DEF length " + length + " object truncated by " + missing;
      throw new EOFException(message);
   }

   /**
    * The SQLException is wrapped as the cause of a DatabaseIOException, so callers see an
    * IOException subtype.
    */
   public static void throwDatabaseError(SQLException cause) throws DatabaseIOException {
      throw new DatabaseIOException(cause);
   }

   /**
    * Calls value.toString() directly, so a null value raises NullPointerException instead of the
    * parse error.
    */
   public static void throwParseError(Object value, String prefix) throws com.umeng.analytics.pro.ee {
      throw new com.umeng.analytics.pro.ee((new StringBuilder(prefix)).append(value.toString()).toString());
   }

   public static void throwUnsupported(String message) {
      throw new UnsupportedOperationException(message);
   }

   /**
    * Example: prefix "size ", value 5 and suffix "!" give the message "size 5!".
    */
   public static void throwIllegalArgumentValue(String prefix, long value, Object suffix) {
      prefix = (new StringBuilder(prefix)).append(value).append(suffix).toString();
      throw new IllegalArgumentException(prefix.toString());
   }

   /**
    * Same as throwParseError, but with the prefix first and the value typed as bw.
    */
   public static void throwParseErrorFor(String prefix, com.umeng.analytics.pro.bw value) throws com.umeng.analytics.pro.ee {
      throw new com.umeng.analytics.pro.ee((new StringBuilder(prefix)).append(value.toString()).toString());
   }

   /**
    * Appends three parts to the prefix with no separators, so callers must include spacing in the
    * parts.
    */
   public static void throwIllegalArgumentFormat(String prefix, Object first, Object second, Object third) {
      throw new IllegalArgumentException((new StringBuilder(prefix)).append(first).append(second).append(third).toString());
   }

   public static void throwWrapped(String prefix, Object value, Throwable cause) {
      prefix = (new StringBuilder(prefix)).append(value).toString();
      throw new com.geetest.gtc4.v(prefix, cause);
   }

   /**
    * String.format runs first, so a format that does not match its arguments throws
    * IllegalFormatException instead of the intended exception.
    */
   public static void throwFormatted(String format, Object[] args) {
      format = String.format(format, args);
      throw new com.xiaomi.mipush.sdk.m.a(format);
   }

   /**
    * The value is appended to the caller's builder, so that builder is left changed even though
    * this call throws.
    */
   public static void throwIllegalIndex(StringBuilder builder, int value) {
      builder.append(value);
      String message = builder.toString();
      throw new IllegalArgumentException(message.toString());
   }

   public static void throwIllegalStateCause(Throwable cause) {
      throw new IllegalStateException(cause);
   }

   public static void throwAssertion() {
      throw new AssertionError();
   }

   public static void throwRuntime(Object value, String prefix) {
      prefix = (new StringBuilder(prefix)).append(value).toString();
      throw new RuntimeException(prefix);
   }

   public static void throwIllegalArgument(String message) {
      throw new IllegalArgumentException(message);
   }

   public static void throwClassCast() {
      throw new ClassCastException();
   }

   /**
    * Declares a checked exception, so callers must catch it or declare it.
    */
   public static void throwCheckedError(Object value, String prefix) throws com.geetest.gtc4.i {
      prefix = (new StringBuilder(prefix)).append(value).toString();
      throw new com.geetest.gtc4.i(prefix);
   }

   public static void throwNullPointer(String message) {
      throw new NullPointerException(message);
   }

   public static void throwIllegalStateDefault() {
      throw new IllegalStateException();
   }

   /**
    * The message is the prefix followed by the value, as in the other prefix-based helpers.
    */
   public static void throwIo(Object value, String prefix) throws IOException {
      prefix = (new StringBuilder(prefix)).append(value).toString();
      throw new IOException(prefix);
   }

   public static void throwRuntimeMessage(String message) {
      throw new RuntimeException(message);
   }

   public static void throwNoSuchElement() {
      throw new NoSuchElementException();
   }
}
