/*
 * Turns the public option fields into a CacheConfig for a given Context. It starts from defaults:
 * enabled, memory and network off, 1048576 bytes (1 MiB), and 86400 seconds (one day) for both age
 * and staleness. It then overrides each default from its field. Mode fields use 1 for on, and size
 * and time fields treat any negative value as "use the default". When the directory is empty, it
 * falls back to the default directory from FileUtils for the context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class CacheOptions
{
    public int networkMode;
    public String directory;
    public int enabledMode;
    public int memoryMode;
    public long maxAgeSeconds;
    public long maxSizeBytes;
    public long staleSeconds;
    
    public final CacheConfig build(final Context context) {
        final CacheConfig config = new CacheConfig();
        config.enabled = true;
        config.memoryEnabled = false;
        config.networkEnabled = false;
        config.maxSizeBytes = 1048576L;
        config.maxAgeSeconds = 86400L;
        config.staleSeconds = 86400L;
        // Only 0 disables the cache, and 1 or any other value leaves it enabled, so an int field
        // left at its Java default of 0 turns caching off.
        final int enabledMode = this.enabledMode;
        if (enabledMode == 0) {
            config.enabled = false;
        }
        else if (enabledMode == 1) {
            config.enabled = true;
        }
        else {
            config.enabled = true;
        }
        if (!TextUtils.isEmpty(this.directory)) {
            config.directory = this.directory;
        }
        else {
            config.directory = FileUtils.getDefaultDirectory(context);
        }
        final long maxSizeBytes = this.maxSizeBytes;
        // Zero is kept as a real value because the test is greater than -1: -5 gives 1048576,
        // while 0 gives 0. The two time fields below follow the same rule.
        if (maxSizeBytes > -1L) {
            config.maxSizeBytes = maxSizeBytes;
        }
        else {
            config.maxSizeBytes = 1048576L;
        }
        final long maxAgeSeconds = this.maxAgeSeconds;
        if (maxAgeSeconds > -1L) {
            config.maxAgeSeconds = maxAgeSeconds;
        }
        else {
            config.maxAgeSeconds = 86400L;
        }
        final long staleSeconds = this.staleSeconds;
        if (staleSeconds > -1L) {
            config.staleSeconds = staleSeconds;
        }
        else {
            config.staleSeconds = 86400L;
        }
        final int memoryMode = this.memoryMode;
        // Any value other than 1, such as 2, leaves memory caching off, and network mode below
        // behaves the same way.
        if (memoryMode == 0) {
            config.memoryEnabled = false;
        }
        else if (memoryMode == 1) {
            config.memoryEnabled = true;
        }
        else {
            config.memoryEnabled = false;
        }
        final int networkMode = this.networkMode;
        if (networkMode == 0) {
            config.networkEnabled = false;
        }
        else if (networkMode == 1) {
            config.networkEnabled = true;
        }
        else {
            config.networkEnabled = false;
        }
        return config;
    }
}
