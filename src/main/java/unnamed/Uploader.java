/*
 * Single-method contract for sending UploadData, given an Android Context.
 */
package unnamed;

import android.content.Context;

public interface Uploader {
    void uploader(Context context, UploadData uploadData);
}
