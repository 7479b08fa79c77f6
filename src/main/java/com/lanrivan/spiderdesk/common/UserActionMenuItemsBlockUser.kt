package com.lanrivan.spiderdesk.common

/**
 * アクションメニューの項目から対象ユーザーをブロックします。
 *
 * @param manager ブロック処理を行うマネージャーです。
 */
internal suspend fun userActionMenuItemsBlockUser(
    manager: UserActionManager,
    targetUserId: String,
    targetUserHandle: String,
    targetUserName: String,
    targetUserProfileUrl: String
): Result<Unit> {
    // This is the same call as the dropdown variant. Its result, a failure included, is returned.
    return manager.blockUser(targetUserId, targetUserHandle, targetUserName, targetUserProfileUrl)
}
