/*
 * Callback interfaces for IM connect and room join results, each with one success method and one
 * failure method.
 */
package unnamed

/** Result of RongChatRoomManager.connect. */
interface ConnectChatCallback {
    fun onUserConnected(userId: String?)
    fun onConnectError(code: Int, detail: String?)
}

/** Result of RongChatRoomManager.joinChatRoomWithError. */
interface JoinRoomCallback {
    fun onJoinSuccess(roomId: String?)
    fun onJoinFailed(errorCode: Int, errorMessage: String?)
}
