package unnamed

/** Switches for debug-only actions (system property `qkyz.debug.actions`). */
object DebugConfig {
    val enableActions: Boolean get() = BuildConfig.DEBUG || System.getProperty("qkyz.debug.actions") == "true"
}
