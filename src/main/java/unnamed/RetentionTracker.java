/*
 * Groups two roles. First, instances answer a set of small interfaces with fixed values and pick a
 * collection type in construct by their type. Second, static helpers build analytics parameter
 * maps and queue them on TrackReporter. Every event map starts from buildParams, which runs the
 * message and position values through sanitizeKey. Several helpers read or write boolean flags in
 * MMKV so that later snapshots or transition checks can use them. invokeWhenVisible and
 * trackOnVisible delay an action until a view is at least half visible. fetchUrl adds query
 * parameters before delegating the request to UrlFetcher.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.dorvetor.tybase.utils.MMKVUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Only construct reads type. Every other instance method returns the same value whatever type is.
 */
public class RetentionTracker implements ModelFactory, ConditionGroup, ObjectFactory, Identifiable, IndexedConsumer, LabelProvider, FeatureFlag, TimeProvider {
   public final int type;
   public static volatile RetentionTracker sCurrent;
   public static RetentionTracker sLast;
   public static RetentionTracker sPending;
   /**
    * Has type 1, so its construct returns a ConcurrentSkipListMap.
    */
   public static final RetentionTracker DEFAULT_TYPE = new RetentionTracker(1);

   public RetentionTracker(int type) {
       this.type = type;
   }

   @Override
   public long getCurrentMillis() {
      // 180000 ms is three minutes. getStartMillis returns the same value.
      return 180000L;
   }

   @Override
   public long getStartMillis() {
      return 180000L;
   }

   public boolean isEmptyText(CharSequence value) {
      return false;
   }

   @Override
   public String getName() {
      return null;
   }

   @Override
   public Model create(Class cls) {
      return AnimatorCallbacks.createUnsupported(cls);
   }

   @Override
   public boolean allSatisfied(ArrayList arrayList, long time) {
      // Null entries are skipped, and an empty list yields true. The loop stops at the first
      // condition not satisfied at the given time.
      Iterator it = arrayList.iterator();

      while(it.hasNext()) {
         TimedCondition condition = (TimedCondition)it.next();
         if (condition != null && !condition.isSatisfied(time)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public void accept(int index, Object value) {
   }

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public Model create(ClassRef classRef, CreationArgs args) {
      // Resolves the reference to a Java class and then falls through to create(Class), which
      // ignores args.
      return this.create(classRef.getJavaClass(), args);
   }

   @Override
   public Model create(Class cls, CreationArgs args) {
      return this.create(cls);
   }

   @Override
   public int getId() {
      return 2;
   }

   @Override
   public Object construct() {
      // Type 1 and any unlisted type give a ConcurrentSkipListMap, 6 gives a LinkedHashMap and 7
      // gives a LinkedHashSet.
      switch(this.type) {
         case 1:
         default:
            return new ConcurrentSkipListMap();
         case 6:
            return new LinkedHashMap();
         case 7:
            return new LinkedHashSet();
      }
   }

   public static String fetchUrl(Context context, String url, ArrayList params) throws MalformedURLException {
      // A null params list leaves the URL untouched. Otherwise the URL is rebuilt through
      // Uri.Builder, even for an empty list, and new URL throws MalformedURLException if the
      // result is not a valid URL.
      if (params == null) {
         URL target = new URL(url);
         return UrlFetcher.fetch(context, target);
      } else {
         Uri.Builder builder = Uri.parse(url).buildUpon();

         QueryParam param;
         // The loop body sits in the update clause: each element is read and then appended as an
         // encoded query parameter.
         for(Iterator iterator = params.iterator(); iterator.hasNext(); builder.appendQueryParameter(param.name, param.value)) {
            param = (QueryParam)iterator.next();
         }

         URL target = new URL(builder.toString());
         return UrlFetcher.fetch(context, target);
      }
   }

   public static Map buildParams(String page, String position, String campaign) {
      // campaign_id and ad_type are fixed. message_id and position are sanitized, while page_name
      // is passed as given.
      return MapCapacity.mapOf(new KeyValuePair[]{
         new KeyValuePair("campaign_id", "retention_closed_loop"),
         new KeyValuePair("message_id", sanitizeKey(campaign)),
         new KeyValuePair("page_name", page),
         new KeyValuePair("position", sanitizeKey(position)),
         new KeyValuePair("ad_type", "retention_closed_loop")
      });
   }

   public static LinkedHashMap buildEventParams(String event, String vendor, String messageId, String type, String targetPage, Map payload) {
      // A blank "match_id" falls back to "matchId". That value is cast to String, so any other
      // type there throws ClassCastException.
      String matchId = (String)payload.get("match_id");
      if (matchId == null) {
         matchId = "";
      }

      if (StringUtils.isBlank(matchId)) {
         Object alternateId = payload.get("matchId");
         matchId = alternateId != null ? (String)alternateId : "";
      }

      String sport = (String)payload.get("sport");
      if (sport == null) {
         sport = "";
      }

      // A blank targetPage or type falls back to messageId, so position and the campaign suffix
      // are never built from blank input.
      String positionValue = targetPage;
      if (StringUtils.isBlank(targetPage)) {
         positionValue = messageId;
      }

      String normalizedPosition = sanitizeKey(positionValue);
      String typeValue = type;
      if (StringUtils.isBlank(type)) {
         typeValue = messageId;
      }

      // Example: event "push_click", vendor "local", blank type and messageId "news alert" give
      // "push_click_local_news_alert".
      String campaignId = LogUtils.concat(event, "_", sanitizeKey(vendor), "_", sanitizeKey(typeValue));
      // page_name is always "Push". The extra values are raw but cut to 120 characters, unlike the
      // sanitized position and message_id.
      return (LinkedHashMap) MapCapacity.plus(
         buildParams("Push", normalizedPosition, campaignId),
         MapCapacity.mapOf(new KeyValuePair[]{
            new KeyValuePair("vendor", StringUtils.take(120, vendor)),
            new KeyValuePair("push_type", StringUtils.take(120, messageId)),
            new KeyValuePair("target_page", StringUtils.take(120, targetPage)),
            new KeyValuePair("match_id", StringUtils.take(120, matchId)),
            new KeyValuePair("sport", StringUtils.take(120, sport))
         })
      );
   }

   /**
    * Builds a key from lowercase letters, digits, '_' and '-'. The value is trimmed and lowercased
    * with Locale.ROOT, and blank input becomes "unknown". Example: "  a/b c " becomes "a/b c" and
    * then "a_b_c".
    */
   public static String sanitizeKey(String value) {
      String transformed = StringUtils.trim(value).toString();
      Locale locale = Locale.ROOT;
      String normalizedPrefix = ConstraintAnchorNames.lowercase(locale, transformed, locale);
      String candidate = normalizedPrefix;
      if (StringUtils.isBlank(normalizedPrefix)) {
         candidate = "unknown";
      }

      StringBuilder builder = new StringBuilder();
      int index = 0;

      for(int length = candidate.length(); index < length; ++index) {
         char ch = candidate.charAt(index);
         char normalized = ch;
         // Character.isLetterOrDigit also accepts non-ASCII letters and digits, so those are kept.
         // Each replaced character is first passed to CharLogger.record.
         if (!Character.isLetterOrDigit(ch) && ch != '_') {
            normalized = ch;
            if (ch != '-') {
               CharLogger.record(ch);
               normalized = '_';
            }
         }

         builder.append(normalized);
      }

      // The key is cut to 96 characters and, if the result is blank, replaced by "unknown" again.
      String limited = StringUtils.take(96, builder.toString());
      String result = limited;
      if (StringUtils.isBlank(limited)) {
         result = "unknown";
      }

      return result;
   }

   public static void trackOnVisible(View view, Map payload) {
      PwdViewInit action = new PwdViewInit(8, payload);
      // An unattached view cannot be measured, so the check waits for attachment with the same 0.5
      // ratio.
      if (!view.isAttachedToWindow()) {
         AttachListener attachListener = new AttachListener(0.5f, action);
         view.addOnAttachStateChangeListener(attachListener);
      } else if (!invokeWhenVisible(view, 0.5f, action)) {
         // When attached but not yet half visible, a pre-draw listener repeats the check. The
         // detach listener is built around that same pre-draw listener.
         PreDrawWaiter preDrawWaiter = new PreDrawWaiter(view, 0.5f, action);
         view.getViewTreeObserver().addOnPreDrawListener(preDrawWaiter);
         view.addOnAttachStateChangeListener(new DetachListener(5, preDrawWaiter));
      }
   }

   // Runs the action once the visible share of the view's area reaches minRatio.
   public static final boolean invokeWhenVisible(View view, float minRatio, ActionCallback action) {
      // Hidden or zero-sized views return false at once. getGlobalVisibleRect returning false
      // means no part of the view is on screen.
      if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
         Rect rect = new Rect();
         if (view.getGlobalVisibleRect(rect)) {
            int visibleWidth = rect.width();
            int visibleArea = 0;
            if (visibleWidth < 0) {
               visibleWidth = 0;
            }

            int visibleHeight = rect.height();
            if (visibleHeight >= 0) {
               visibleArea = visibleHeight;
            }

            // visibleArea holds the clamped height, so this product is the visible area. Example:
            // a 100×200 view showing 100×120 gives 12000/20000 = 0.6, which is at least 0.5, so
            // the action runs and true is returned.
            visibleWidth *= visibleArea;
            int total = view.getWidth() * view.getHeight();
            // minRatio is clamped to 0–1, so a value above 1 is treated as 1, which needs the
            // whole view visible.
            if (total > 0 && (float)visibleWidth / (float)total >= MathUtils.coerceIn(minRatio, 0.0f, 1.0f)) {
               action.invoke();
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Reads three stored flags, each defaulting to false when unset, and reports them with the
    * caller's current notification state as one snapshot. Every track call passes 12 as the last
    * argument.
    */
   public static void trackRetentionState(String page, boolean notificationEnabled) {
      TrackReporter reporter = TrackReporter.INSTANCE;
      String str = sanitizeKey(page);
      TrackReporter.enqueueEventWithDefaults(
         reporter,
         "retention_state_snapshot",
         MapCapacity.plus(
            buildParams(page, "retention_state", "retention_state_" + str),
            MapCapacity.mapOf(new KeyValuePair[]{
               new KeyValuePair(
                  "has_follow_or_reservation",
                  String.valueOf(MMKVUtil.INSTANCE.getBoolean("retention_has_follow_or_reservation", false))
               ),
               new KeyValuePair("notification_enabled", String.valueOf(notificationEnabled)),
               new KeyValuePair(
                  "has_watched_live", String.valueOf(MMKVUtil.INSTANCE.getBoolean("retention_has_watched_live", false))
               ),
               new KeyValuePair(
                  "has_clicked_message",
                  String.valueOf(MMKVUtil.INSTANCE.getBoolean("retention_has_clicked_message", false))
               )
            })
         ),
         12
      );
   }

   public static void trackNoticeCardClick(int unreadCount, String category) {
      // The flag is stored before the event is queued, so later retention snapshots report
      // has_clicked_message as true.
      MMKVUtil.INSTANCE.putBoolean("retention_has_clicked_message", true);
      TrackReporter reporter = TrackReporter.INSTANCE;
      TrackReporter.enqueueEventWithDefaults(
         reporter,
         "message_notice_card_click",
         MapCapacity.plus(
            buildParams("MessagePageFragment", "notice_card_" + sanitizeKey(category), "notice_" + sanitizeKey(category)),
            MapCapacity.mapOf(new KeyValuePair[]{
               new KeyValuePair("category", StringUtils.take(120, category)),
               new KeyValuePair("unread_count", String.valueOf(unreadCount < 0 ? 0 : unreadCount))
            })
         ),
         12
      );
   }

   public static void trackMessageBadge(int unreadCount) {
      // Only positive counts are reported, so the clamp to zero below never changes the value.
      if (unreadCount > 0) {
         TrackReporter reporter = TrackReporter.INSTANCE;
         Map params = buildParams("MainActivity", "message_tab_badge", "message_badge");
         String str = String.valueOf(unreadCount < 0 ? 0 : unreadCount);
         TrackReporter.enqueueEventWithDefaults(
            reporter,
            "message_badge_show",
            MapCapacity.plus(
               params,
               MapCapacity.singletonMap(new KeyValuePair("unread_count", str))
            ),
            12
         );
      }
   }

   public static void trackPageStay(long durationSeconds, String page, String source) {
      // Zero or negative durations send nothing. Here position is the sanitized page and
      // message_id is "page_stay_" plus the page.
      if (durationSeconds > 0L) {
         TrackReporter reporter = TrackReporter.INSTANCE;
         String str = sanitizeKey(page);
         TrackReporter.enqueueEventWithDefaults(
            reporter,
            "page_stay",
            MapCapacity.plus(
               buildParams(page, str, "page_stay_" + sanitizeKey(page)),
               MapCapacity.mapOf(new KeyValuePair[]{
                  new KeyValuePair("seconds", String.valueOf(durationSeconds < 0L ? 0L : durationSeconds)),
                  new KeyValuePair("entry_source", StringUtils.take(120, source))
               })
            ),
            12
         );
      }
   }

   public static void trackAppOpen(String entry, String targetPage, boolean fromPush) {
      TrackReporter reporter = TrackReporter.INSTANCE;
      // message_id tells push opens apart from other opens. The entry is used both as the
      // sanitized position and as a raw value capped at 120 characters.
      String str = fromPush ? "app_open_push" : "app_open";
      TrackReporter.enqueueEventWithDefaults(
         reporter,
         "app_open",
         MapCapacity.plus(
            buildParams("Application", entry, str),
            MapCapacity.mapOf(new KeyValuePair[]{
               new KeyValuePair("entry", StringUtils.take(120, entry)),
               new KeyValuePair("from_push", String.valueOf(fromPush)),
               new KeyValuePair("target_page", StringUtils.take(120, targetPage))
            })
         ),
         12
      );
   }

   public static void trackMatchSettingClick(String page) {
      // Sends only the base parameters, with fixed position and message values.
      TrackReporter.enqueueEventWithDefaults(TrackReporter.INSTANCE, "match_setting_click", buildParams(page, "match_setting", "match_setting"), 12);
   }

   public static void trackTopTabClick(int index, String page, String sport, String tab) {
      // Unlike most helpers, sport and tab are sent uncapped and unsanitized. Only the position
      // uses the sanitized tab.
      TrackReporter.enqueueEventWithDefaults(TrackReporter.INSTANCE, "top_tab_click", MapCapacity.plus(buildParams(page, "top_tab_" + sanitizeKey(tab), "top_tab"),
         MapCapacity.mapOf(new KeyValuePair[]{new KeyValuePair("index", String.valueOf(index)), new KeyValuePair("sport", sport), new KeyValuePair("tab", tab)})), 12);
   }

   public static void trackNotificationPrompt(String source) {
      TrackReporter reporter = TrackReporter.INSTANCE;
      String str = sanitizeKey(source);
      // already_enabled is always "false" here.
      TrackReporter.enqueueEventWithDefaults(
         reporter,
         "notification_permission_prompt",
         MapCapacity.plus(
            buildParams(source, "notification_permission", "notification_prompt_" + str),
            MapCapacity.mapOf(new KeyValuePair[]{new KeyValuePair("source", StringUtils.take(120, source)), new KeyValuePair("already_enabled", String.valueOf(false))})
         ),
         12
      );
   }

   public static void trackNotificationPermission(Context context, String source) {
      // The event fires only when notifications go from off to on compared with the last stored
      // state. Because the stored default is false, a first call that finds them enabled also
      // fires. The state is saved on every call, so repeated calls in the same state stay silent.
      boolean enabled = new NotificationAccess(context).manager.areNotificationsEnabled();
      MMKVUtil util = MMKVUtil.INSTANCE;
      boolean previous = util.getBoolean("retention_last_notification_enabled", false);
      if (enabled && !previous) {
         TrackReporter reporter = TrackReporter.INSTANCE;
         String str = sanitizeKey(source);
         TrackReporter.enqueueEventWithDefaults(
            reporter,
            "notification_permission_enabled",
            MapCapacity.plus(
               buildParams(source, "notification_permission", "notification_enabled_" + str),
               MapCapacity.singletonMap(new KeyValuePair("source", StringUtils.take(120, source)))
            ),
            12
         );
      }

      util.putBoolean("retention_last_notification_enabled", enabled);
   }

   // Bits in mask select the default values of omitted arguments.
   public static void trackUnreadClearWithDefaults(int unreadBefore, int mask, String source, String targetType, String targetId) {
      // Bit 8 resets unreadBefore to 0 and bit 4 resets targetId to "". Example: a mask of 12
      // resets both. source and targetType are always taken as passed.
      if ((mask & 8) != 0) {
         unreadBefore = 0;
      }

      if ((mask & 4) != 0) {
         targetId = "";
      }

      trackUnreadClear(unreadBefore, source, targetType, targetId);
   }

   /**
    * message_id becomes "unread_clear_<type>_<id>" from sanitized parts, and a negative
    * unreadBefore is reported as 0.
    */
   public static void trackUnreadClear(int unreadBefore, String source, String targetType, String targetId) {
      TrackReporter reporter = TrackReporter.INSTANCE;
      String str = sanitizeKey(targetType);
      TrackReporter.enqueueEventWithDefaults(
         reporter,
         "message_unread_clear",
         MapCapacity.plus(
            buildParams(source, "unread_clear_" + str, ConstraintAnchorNames.concat("unread_clear_", sanitizeKey(targetType), "_", sanitizeKey(targetId))),
            MapCapacity.mapOf(new KeyValuePair[]{
               new KeyValuePair("source", StringUtils.take(120, source)),
               new KeyValuePair("target_type", StringUtils.take(120, targetType)),
               new KeyValuePair("target_id", StringUtils.take(120, targetId)),
               new KeyValuePair("unread_before", String.valueOf(unreadBefore < 0 ? 0 : unreadBefore))
            })
         ),
         12
      );
   }

   public static void trackPushIntent(Intent intent, String targetPage) {
      // Nothing is tracked unless the intent carries a non-blank "extra_track_push_source". That
      // value is used as messageId.
      String messageId = intent != null ? intent.getStringExtra("extra_track_push_source") : null;
      String vender = "";
      if (messageId == null) {
         messageId = "";
      }

      if (!StringUtils.isBlank(messageId)) {
         String vendor;
         if (intent != null) {
            vendor = intent.getStringExtra("extra_track_push_vendor");
         } else {
            vendor = null;
         }

         if (vendor == null) {
            vendor = "";
         }

         // A missing or blank vendor extra is reported as "local".
         if (StringUtils.isBlank(vendor)) {
            vendor = "local";
         }

         if (intent != null) {
            vender = intent.getStringExtra("extra_track_push_message_id");
         }

         String finalMessageId = vender;
         if (vender == null) {
            finalMessageId = "";
         }

         String finalTargetId;
         // A blank message-id extra falls back to the source value. The result is passed in the
         // pushType position of the calls below.
         if (StringUtils.isBlank(finalMessageId)) {
            finalTargetId = messageId;
         } else {
            finalTargetId = finalMessageId;
         }

         String targetExtra;
         if (intent != null) {
            targetExtra = intent.getStringExtra("extra_track_push_target");
         } else {
            targetExtra = null;
         }

         String finalTargetPage;
         if (targetExtra != null) {
            finalTargetPage = targetExtra;
         } else {
            finalTargetPage = "";
         }

         // The intent's target extra wins. The caller's targetPage is used only when that extra is
         // blank.
         if (StringUtils.isBlank(finalTargetPage)) {
            finalTargetPage = targetPage;
         }

         // The same payload map is reused for both push events, so both read match_id and sport
         // from it.
         Map emptyParams = EmptyPayload.INSTANCE;
         // Three events are queued in order: push_click, push_open_target with opened "true", and
         // app_open with entry "push_click".
         trackPushClick(vendor, messageId, finalTargetId, emptyParams, finalTargetPage);
         trackPushOpen(vendor, messageId, finalTargetId, finalTargetPage, true, emptyParams);
         trackAppOpen("push_click", finalTargetPage, true);
      }
   }

   public static void trackPushArrived(
      String vendor, String messageId, String pushType, Map payload, String targetPage
   ) {
      // The event name is also used as the campaign prefix, giving message_id values such as
      // "push_arrived_<vendor>_<type>".
      TrackReporter reporter = TrackReporter.INSTANCE;
      String eventName = "push_arrived";
      TrackReporter.enqueueEventWithDefaults(
         reporter, eventName, buildEventParams(eventName, vendor, messageId, pushType, targetPage, payload), 12
      );
   }

   public static void trackPushClick(
      String vendor, String messageId, String pushType, Map payload, String targetPage
   ) {
      TrackReporter reporter = TrackReporter.INSTANCE;
      String eventName = "push_click";
      TrackReporter.enqueueEventWithDefaults(
         reporter, eventName, buildEventParams(eventName, vendor, messageId, pushType, targetPage, payload), 12
      );
   }

   public static void trackPushOpen(
      String vendor, String messageId, String pushType, String targetPage, boolean success, Map payload
   ) {
      TrackReporter reporter = TrackReporter.INSTANCE;
      // The event is named "push_open_target", but its message_id prefix is built from
      // "push_open". The only added value is "opened".
      String eventName = "push_open_target";
      TrackReporter.enqueueEventWithDefaults(
         reporter,
         eventName,
         MapCapacity.plus(
            buildEventParams("push_open", vendor, messageId, pushType, targetPage, payload),
            MapCapacity.singletonMap(new KeyValuePair("opened", String.valueOf(success)))
         ),
         12
      );
   }
}
