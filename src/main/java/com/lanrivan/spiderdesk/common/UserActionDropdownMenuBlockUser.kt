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
): Result<Unit> {
    // Suspends until blockUser finishes. Its result, a failure included, is returned to the caller.
    return manager.blockUser(targetUserId, targetUserHandle, targetUserName, targetUserProfileUrl)
}
