package unnamed

/** The companion instance a Java-converted view holds; it carries no state. */
class HostCompanion
