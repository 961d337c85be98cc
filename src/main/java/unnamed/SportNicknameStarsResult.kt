/*
 * A plain alias of Kotlin's Pair, so values of this type expose first and second.
 */
package unnamed

typealias SportNicknameStarsResult<A, B> = Pair<A, B>
