// Stand-in for RongCloud IMLib (not served by the registry): an image message; the remote URI is where receivers load it.
package io.rong.message;

import android.net.Uri;
import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri localUri;
    private Uri remoteUri;

    public static ImageMessage obtain(Uri localUri, Uri remoteUri) {
        ImageMessage m = new ImageMessage();
        m.localUri = localUri;
        m.remoteUri = remoteUri;
        return m;
    }

    public Uri getLocalUri() { return localUri; }
    public Uri getRemoteUri() { return remoteUri; }
}
