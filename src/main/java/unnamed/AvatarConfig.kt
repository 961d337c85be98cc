package unnamed

/** Product switch: this build ships the bundled avatar set next to the server's avatars. */
object AvatarConfig {
    const val localAvatarEnabled = true
}
