/*
 * Resolves build-wide channel settings once when the class loads, and offers static checks that
 * decide whether official live features may be used. The static block sets four channel fields
 * from the name "club" and defaultTab from "default" via AnalyticsTracker.channelTypeOf. It picks
 * the live, sign-in and remote modes by matching a key in each type's entries, with a fixed
 * fallback when nothing matches, and fills the tag sets from AlphaHelper.emptySet(). The checks
 * combine those tag sets with the state of LiveFeatureStore and YouthModeStore.
 */
package unnamed;

import com.dorvetor.qyty.data.LiveFeatureStore;
import com.dorvetor.qyty.data.YouthModeStore;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public abstract class ChannelConfig {

    public static final ChannelType clubTab;

    public static final ChannelType clubType;

    public static final ChannelType followTab;

    public static final ChannelType rankTab;

    public static final ChannelType defaultTab;

    public static final LiveType liveMode;

    public static final SignInType signInMode;

    public static final RemoteType remoteMode;
    public static final boolean featureEnabled = true;
    public static final boolean officialChecksEnabled = true;
    public static final boolean debugEnabled = true;

    public static final Set liveTags;

    public static final Set officialExcludedTags;

    public static final Set officialDisabledTags;

    public static final Set lockedTags;

    public static final Set imBlockedChannels = AlphaHelper.emptySet(), strictPrivacyChannels = AlphaHelper.emptySet();

    public static final boolean canUseLiveFeatures() {
        // True only when isOfficialLiveEnabled() holds and YouthModeStore reports youth mode off;
        // either condition alone yields false.
        return (!isOfficialLiveEnabled() || YouthModeStore.INSTANCE.isEnabled()) ? false : true;
    }

    public static final boolean isOfficialLiveEnabled() {
        // Lower-casing with Locale.ROOT keeps the key the same on every device locale, so the set
        // lookup below does not depend on language settings.
        String tag = "official".toLowerCase(Locale.ROOT);
        // The tag check runs first, so LiveFeatureStore is read only when "official" is not in
        // officialExcludedTags.
        return !officialExcludedTags.contains(tag) && LiveFeatureStore.INSTANCE.getEnabled();
    }

    public static final boolean isOfficialRoomAllowed() {
        // A room is allowed only if the base check passes and, after that, "official" is absent
        // from lockedTags.
        if (!isOfficialBaseAllowed()) {
            return false;
        }
        String tag = "official".toLowerCase(Locale.ROOT);
        return !lockedTags.contains(tag);
    }

    public static final boolean isOfficialBaseAllowed() {
        if (!officialChecksEnabled) {
            return false;
        }
        String tag = "official".toLowerCase(Locale.ROOT);
        return !officialDisabledTags.contains(tag);
    }

    public static final boolean isClubChannel() {
        // Compares by reference against ChannelType.CLUB, so it depends only on what
        // channelTypeOf("club") returned at class load.
        return clubType == ChannelType.CLUB;
    }

    static {
        // clubTab, clubType, followTab and rankTab are all resolved from the same name "club";
        // only defaultTab uses "default".
        clubTab = AnalyticsTracker.channelTypeOf("club");
        clubType = AnalyticsTracker.channelTypeOf("club");
        followTab = AnalyticsTracker.channelTypeOf("club");
        rankTab = AnalyticsTracker.channelTypeOf("club");
        defaultTab = AnalyticsTracker.channelTypeOf("default");
        // A linear search for the first LiveType whose key equals "live". When no entry matches,
        // the loop ends with matchedLive null.
        Iterator<?> it = LiveType.entries.iterator();
        LiveType matchedLive;
        while (true) {
            if (!it.hasNext()) {
                matchedLive = null;
                break;
            }
            LiveType candidate = (LiveType) it.next();
            if (StringEquals.areEqual(candidate.getKey(), "live".toLowerCase(Locale.ROOT))) {
                matchedLive = candidate;
                break;
            }
        }
        // With no match, liveMode falls back to LiveType.LIVE, so it is never left null.
        liveMode = matchedLive == null ? LiveType.LIVE : matchedLive;
        Iterator<?> it2 = SignInType.entries.iterator();
        SignInType matchedSignIn;
        while (true) {
            if (!it2.hasNext()) {
                matchedSignIn = null;
                break;
            }
            SignInType candidate = (SignInType) it2.next();
            if (StringEquals.areEqual(candidate.getKey(), "sign_in".toLowerCase(Locale.ROOT))) {
                matchedSignIn = candidate;
                break;
            }
        }
        // The same search for the key "sign_in", falling back to SignInType.NONE.
        signInMode = matchedSignIn == null ? SignInType.NONE : matchedSignIn;
        Iterator<?> it3 = RemoteType.entries.iterator();
        RemoteType matchedRemote;
        while (true) {
            if (!it3.hasNext()) {
                matchedRemote = null;
                break;
            }
            RemoteType candidate = (RemoteType) it3.next();
            if (StringEquals.areEqual(candidate.getKey(), "remote".toLowerCase(Locale.ROOT))) {
                matchedRemote = candidate;
                break;
            }
        }
        // The same search for the key "remote", falling back to RemoteType.REMOTE.
        remoteMode = matchedRemote == null ? RemoteType.REMOTE : matchedRemote;
        liveTags = AlphaHelper.emptySet();
        AlphaHelper.emptySet();
        officialExcludedTags = AlphaHelper.emptySet();
        officialDisabledTags = AlphaHelper.emptySet();
        lockedTags = AlphaHelper.emptySet();
    }

    /** The product this build is for (its variant, as clubType). */
    public static final ChannelType product = clubType;

    /** Live content may show (official live on, youth mode off). */
    public static boolean isLiveEnabled() {
        // Just delegates, so both names always give the same answer.
        return canUseLiveFeatures();
    }
}
