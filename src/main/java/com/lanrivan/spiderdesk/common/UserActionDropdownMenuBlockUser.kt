package com.lanrivan.spiderdesk.common

/**
 * ドロップダウンメニューから対象ユーザーをブロックします。
 *
 * @param manager ブロック処理を行うマネージャーです。
 */
internal suspend fun userActionDropdownMenuBlockUser(
    manager: UserActionManager,
    targetUserId: String,
    targetUserHandle: String,
    targetUserName: String,
    targetUserProfileUrl: String
) {
    // Suspends until blockUser finishes. Any exception it throws reaches the caller.
    manager.blockUser(targetUserId, targetUserHandle, targetUserName, targetUserProfileUrl)
}
