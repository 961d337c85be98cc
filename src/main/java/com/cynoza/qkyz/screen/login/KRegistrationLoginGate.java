/*
 * Sends tracking events for the login prompt shown after a local match action, and opens the login
 * screen when that prompt is clicked. trackPrompt builds a fixed parameter map (message id,
 * calling screen's simple class name, position, product and store channel) and enqueues it through
 * TrackReporter under the event type given. The click callback tracks and then starts
 * KLoginActivity; the dismiss callback only tracks.
 */
package com.cynoza.qkyz.screen.login;

import android.content.Context;

import java.util.Map;

import unnamed.ChannelConfig;
import unnamed.ChannelType;
import unnamed.KeyValuePair;
import unnamed.MapCapacity;
import unnamed.TrackReporter;
import unnamed.UnitValue;

public final class KRegistrationLoginGate {
    public static final KRegistrationLoginGate INSTANCE = new KRegistrationLoginGate();

    public static final boolean allow(Context context, String position) {
        context.getClass();
        position.getClass();
        ChannelType channelType = ChannelConfig.clubTab;
        return true;
    }

    public static final void promptAfterLocalMatchAction(Context context, String position) {
        context.getClass();
        position.getClass();
        ChannelType channelType = ChannelConfig.clubTab;
    }

    public static final void trackPrompt(String type, Context context, String position) {
        ChannelType channelType = ChannelConfig.clubTab;
        // page_name comes from the runtime class of the passed context, so it names the screen
        // that raised the prompt.
        Map params = MapCapacity.mapOf(new KeyValuePair[]{
                new KeyValuePair("message_id", "match_follow_login_prompt"),
                new KeyValuePair("page_name", context.getClass().getSimpleName()),
                new KeyValuePair("position", position),
                new KeyValuePair("product_id", "kqh"),
                new KeyValuePair("store_channel", "official")
        });
        TrackReporter.enqueueEventWithDefaults(TrackReporter.INSTANCE, type, params, 12);
    }

    public static final UnitValue promptAfterLocalMatchAction$lambda$0(Context context, String position) {
        // Event is reported before the login screen starts.
        INSTANCE.trackPrompt("registration_prompt_click", context, position);
        KLoginActivity.Companion.start(context);
        return UnitValue.INSTANCE;
    }

    public static final UnitValue promptAfterLocalMatchAction$lambda$1(Context context, String position) {
        INSTANCE.trackPrompt("registration_prompt_dismiss", context, position);
        return UnitValue.INSTANCE;
    }
}
