package unnamed;

/** UserLevelBadgeView's companion. */
public final class LevelBadgeCompanion {
}
