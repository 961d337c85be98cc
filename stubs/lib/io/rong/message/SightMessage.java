// Stand-in for RongCloud IMLib (not served by the registry): a short-video message.
package io.rong.message;

import android.net.Uri;
import io.rong.imlib.model.MessageContent;

public class SightMessage extends MessageContent {
    private final Uri mediaUrl;

    public SightMessage(Uri mediaUrl) { this.mediaUrl = mediaUrl; }

    public Uri getMediaUrl() { return mediaUrl; }
}
