/*
 * Marks a keystore key spec builder as requiring StrongBox-backed storage.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;

public abstract class StrongBoxKeyHelper {
    public static void enableStrongBox(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }
}
