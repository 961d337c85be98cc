/*
 * Keeps raw football match detail payloads in their own MMKV store, keyed by match id, behind a
 * BoundedRawSnapshotCache. The MMKV instance and the cache are both created lazily on first use.
 * The cache never touches MMKV directly; it receives five callbacks for reading, writing,
 * removing, listing keys and trimming, each of which goes through getKv. MMKV must already be
 * initialized when the first read or write arrives.
 */
package com.dorvetor.qyty.data;

import com.tencent.mmkv.MMKV;

import kotlin.Lazy;
import unnamed.StringUtils;
import unnamed.UnitValue;

public final class FootballDetailRawCache {

   private static final String MMKV_ID = "football_detail_raw_cache";
   public static final com.dorvetor.qyty.data.FootballDetailRawCache INSTANCE = new com.dorvetor.qyty.data.FootballDetailRawCache();
   private static final Lazy kv$delegate;
   private static final Lazy cache$delegate;

   static {
      kv$delegate = kotlin.LazyKt.lazy(FootballDetailRawCache::createKv);
      cache$delegate = kotlin.LazyKt.lazy(FootballDetailRawCache::createCache);
   }

   private FootballDetailRawCache() {
   }

   public static UnitValue removeValue(String key) {
      return removeValue$lambda$4(key);
   }

   public static UnitValue trimKv() {
      return trim$lambda$1();
   }

   public static String decodeValue(String key) {
      return decodeValue$lambda$5(key);
   }

   public static BoundedRawSnapshotCache createCache() {
      return cache_delegate$lambda$2();
   }

   public static MMKV createKv() {
      return kv_delegate$lambda$0();
   }

   public static String[] allKeys() {
      return allKeys$lambda$3();
   }

   public static UnitValue encodeValue(String key, String value) {
      return encodeValue$lambda$6(key, value);
   }

   private static final BoundedRawSnapshotCache cache_delegate$lambda$2() {
      // Wires the cache to the MMKV callbacks, with a fixed last argument of 240.
      return new BoundedRawSnapshotCache(FootballDetailRawCache::decodeValue, FootballDetailRawCache::encodeValue,
            FootballDetailRawCache::removeValue, FootballDetailRawCache::allKeys, FootballDetailRawCache::trimKv, 240);
   }

   private static final String[] allKeys$lambda$3() {
      // MMKV can return null rather than an empty array when it has no keys, so null is mapped to
      // an empty array for the cache.
      String[] keys = INSTANCE.getKv().allKeys();
      String[] result = keys;
      if (keys == null) {
         result = new String[0];
      }

      return result;
   }

   private static final String decodeValue$lambda$5(String key) {
      key.getClass();
      // decodeString gives null when the key was never written.
      return INSTANCE.getKv().decodeString(key);
   }

   private static final UnitValue encodeValue$lambda$6(String key, String value) {
      key.getClass();
      value.getClass();
      INSTANCE.getKv().encode(key, value);
      return UnitValue.INSTANCE;
   }

   private static final BoundedRawSnapshotCache getCache() {
      return (BoundedRawSnapshotCache)cache$delegate.getValue();
   }

   private static final MMKV getKv() {
      return (MMKV)kv$delegate.getValue();
   }

   private static final MMKV kv_delegate$lambda$0() {
      MMKV mmkv = MMKV.mmkvWithID("football_detail_raw_cache");
      mmkv.getClass();
      return mmkv;
   }

   private static final UnitValue removeValue$lambda$4(String key) {
      key.getClass();
      INSTANCE.getKv().removeValueForKey(key);
      return UnitValue.INSTANCE;
   }

   private static final UnitValue trim$lambda$1() {
      INSTANCE.getKv().trim();
      return UnitValue.INSTANCE;
   }

   /**
    * Blank match ids return "" without touching the cache, so the store is not opened for them.
    */
   public static final String detail(String matchId) {
      matchId.getClass();
      if (StringUtils.isBlank(matchId)) {
         return "";
      } else {
         return getCache().get(matchId);
      }
   }

   public static final void saveDetail(String matchId, String payload) {
      matchId.getClass();
      payload.getClass();
      // Blank ids or payloads are dropped silently, so an empty response never replaces a stored
      // one.
      if (!StringUtils.isBlank(matchId) && !StringUtils.isBlank(payload)) {
         getCache().put(matchId, payload);
      }
   }
}
