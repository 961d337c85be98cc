/*
 * Reads typed values out of parsed kotlinx JSON without throwing when data is absent or of the
 * wrong kind. Each reader comes in a pair: one takes a JsonObject and a key, and an "At" twin
 * takes a JsonArray and an index. Both follow the same path: look up the element, check its kind,
 * then convert it. The object and array readers give null on a miss, so callers can chain them,
 * while the number and string readers give 0, 0L or "" instead. A null receiver or key still fails
 * at once with NullPointerException.
 */
package com.dorvetor.qyty.data;

import java.util.Map;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import unnamed.CollectionUtils;

public final class DetailResponseKt {

   /**
    * Returns the value under key only when it is a JSON array; a missing key, JSON null, a
    * primitive or an object all give null. The labelled block lets a match jump past the reset to
    * null.
    */
   public static final JsonArray arr(JsonObject $this$arr, String key) {
      Object result;
      found: {
         $this$arr.getClass();
         key.getClass();
         JsonElement element = (JsonElement)((Map)$this$arr).get(key);
         if (element != null) {
            result = element;
            if (element instanceof JsonArray) {
               break found;
            }
         }

         result = null;
      }

      return (JsonArray)result;
   }

   /**
    * Same rule as arr, for an element of an array; when CollectionUtils.getOrNull yields null for
    * the index, the result is null.
    */
   public static final JsonArray arrAt(JsonArray $this$arrAt, int index) {
      Object result;
      found: {
         $this$arrAt.getClass();
         JsonElement element = (JsonElement)CollectionUtils.getOrNull($this$arrAt, index);
         if (element != null) {
            result = element;
            if (element instanceof JsonArray) {
               break found;
            }
         }

         result = null;
      }

      return (JsonArray)result;
   }

   /**
    * getDoubleOrNull parses the content whether or not it was quoted, so both 2.5 and "2.5" give
    * 2.5, while "abc", true or JSON null give null and then 0.
    */
   public static final double double_(JsonObject $this$double_, String key) {
      $this$double_.getClass();
      key.getClass();
      JsonElement element = (JsonElement)((Map)$this$double_).get(key);
      Double d;
      if (element != null) {
         // A nested object or array is not a primitive, so it gives null and reaches the 0
         // fallback.
         JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive)element : null;
         if (primitive != null) {
            d = JsonElementKt.getDoubleOrNull(primitive);
         } else {
            d = null;
         }
      } else {
         d = null;
      }
      return finiteOrZero(d);
   }

   /**
    * Array twin of double_, with the same parsing and the same 0 fallback for an unreadable or
    * absent element.
    */
   public static final double doubleAt(JsonArray $this$doubleAt, int index) {
      $this$doubleAt.getClass();
      JsonElement element = (JsonElement)CollectionUtils.getOrNull($this$doubleAt, index);
      Double d;
      if (element != null) {
         JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive)element : null;
         if (primitive != null) {
            d = JsonElementKt.getDoubleOrNull(primitive);
         } else {
            d = null;
         }
      } else {
         d = null;
      }
      return finiteOrZero(d);
   }

   // Null, NaN and infinite values become 0.
   private static final double finiteOrZero(Double d) {
      if (d != null) {
         double value = d;
         // NaN fails every comparison and an infinity exceeds MAX_VALUE, so only finite values
         // pass; for example, content 1e400 parses to Infinity and returns 0.
         if (Math.abs(value) <= Double.MAX_VALUE) {
            return value;
         }
      }
      return 0.0;
   }

   /**
    * Yields the int read by getIntOrNull, and 0 for an absent key, a nested object or array, or
    * content that cannot be read as an int, such as 3.5; a stored 0 and a missing value look the
    * same to the caller.
    */
   public static final int int_(JsonObject $this$int_, String key) {
      $this$int_.getClass();
      key.getClass();
      JsonElement element = (JsonElement)((Map)$this$int_).get(key);
      if (element != null) {
         JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive)element : null;
         if (primitive != null) {
            Integer value = JsonElementKt.getIntOrNull(primitive);
            if (value != null) {
               return (Integer)value;
            }
         }
      }

      return 0;
   }

   /**
    * Array twin of int_, with the same 0 fallback.
    */
   public static final int intAt(JsonArray $this$intAt, int index) {
      $this$intAt.getClass();
      JsonElement element = (JsonElement)CollectionUtils.getOrNull($this$intAt, index);
      if (element != null) {
         JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive)element : null;
         if (primitive != null) {
            Integer value = JsonElementKt.getIntOrNull(primitive);
            if (value != null) {
               return (Integer)value;
            }
         }
      }

      return 0;
   }

   /**
    * Like int_ but reads through getLongOrNull, so whole numbers beyond the int range, such as
    * 5000000000, come back intact; unreadable content gives 0L.
    */
   public static final long long_(JsonObject $this$long_, String key) {
      $this$long_.getClass();
      key.getClass();
      JsonElement element = (JsonElement)((Map)$this$long_).get(key);
      if (element != null) {
         JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive)element : null;
         if (primitive != null) {
            Long value = JsonElementKt.getLongOrNull(primitive);
            if (value != null) {
               return (Long)value;
            }
         }
      }

      return 0L;
   }

   /**
    * Returns the value under key only when it is a JSON object, else null, so the result needs a
    * null check before it is passed to the other readers.
    */
   public static final JsonObject obj(JsonObject $this$obj, String key) {
      Object result;
      found: {
         $this$obj.getClass();
         key.getClass();
         JsonElement element = (JsonElement)((Map)$this$obj).get(key);
         if (element != null) {
            result = element;
            if (element instanceof JsonObject) {
               break found;
            }
         }

         result = null;
      }

      return (JsonObject)result;
   }

   /**
    * Array twin of obj, null when the element is absent or is not an object.
    */
   public static final JsonObject objAt(JsonArray $this$objAt, int index) {
      Object result;
      found: {
         $this$objAt.getClass();
         JsonElement element = (JsonElement)CollectionUtils.getOrNull($this$objAt, index);
         if (element != null) {
            result = element;
            if (element instanceof JsonObject) {
               break found;
            }
         }

         result = null;
      }

      return (JsonObject)result;
   }

   /**
    * getContentOrNull gives null for JSON null, so that case yields "" just like a missing key,
    * while a number gives its text, so 42 yields "42".
    */
   public static final String str(JsonObject $this$str, String key) {
      $this$str.getClass();
      key.getClass();
      JsonElement element = (JsonElement)((Map)$this$str).get(key);
      if (element != null) {
         JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive)element : null;
         if (primitive != null) {
            String content = JsonElementKt.getContentOrNull(primitive);
            if (content != null) {
               return content;
            }
         }
      }

      return "";
   }

   /**
    * Array twin of str, with the same "" fallback.
    */
   public static final String strAt(JsonArray $this$strAt, int index) {
      $this$strAt.getClass();
      JsonElement element = (JsonElement)CollectionUtils.getOrNull($this$strAt, index);
      if (element != null) {
         JsonPrimitive primitive = element instanceof JsonPrimitive ? (JsonPrimitive)element : null;
         if (primitive != null) {
            String content = JsonElementKt.getContentOrNull(primitive);
            if (content != null) {
               return content;
            }
         }
      }

      return "";
   }
}
