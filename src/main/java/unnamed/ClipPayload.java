package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Contract for a clip's description, link URI, content and content URI, with release.
 */
public interface ClipPayload {
    ClipDescription getDescription();

    Uri getLinkUri();

    Object getContent();
    Uri getContentUri();
    void release();
}
