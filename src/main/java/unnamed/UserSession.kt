package unnamed

import com.dorvetor.tybase.cache.UserCache

/** Login state read from UserCache: logged in means a stored token and user profile; everyone else is a guest. */
fun UserCache.Companion.isNull(): Boolean = instance.user == null
fun UserCache.Companion.isNotLoggedIn(): Boolean = instance.token.isBlank() || instance.user == null
fun UserCache.Companion.isLoggedIn(): Boolean = !isNotLoggedIn()
fun UserCache.Companion.isGuest(): Boolean = isNotLoggedIn()
fun UserCache.Companion.isGuestUser(): Boolean = isNotLoggedIn()
fun UserCache.Companion.needsLogin(): Boolean = isNotLoggedIn()
fun UserCache.Companion.requiresLogin(): Boolean = isNotLoggedIn()

object AppUtils {
    @JvmStatic fun isLoggedOut(users: UserCache.Companion): Boolean = users.isNotLoggedIn()
}

object SessionChecks {
    @JvmStatic fun isLoggedOut(users: UserCache.Companion): Boolean = users.isNotLoggedIn()
}

object UserSessionUtils {
    @JvmStatic fun isGuest(users: UserCache.Companion): Boolean = users.isGuest()
}
