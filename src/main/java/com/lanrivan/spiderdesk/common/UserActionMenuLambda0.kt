/*
 * Blocks the captured user in the background and closes the menu by setting the captured boolean
 * state to false.
 */
package com.lanrivan.spiderdesk.common

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 対象ユーザーのブロック処理をコルーチンで起動するハンドラです。
 */
internal class UserActionMenuLambda0(private val `$scope`: CoroutineScope, private val `$manager`: UserActionManager, private val `$targetUserId`: String, private val `$targetUserHandle`: String, private val `$targetUserName`: String, private val `$targetUserProfileUrl`: String, private val `$state`: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        // launch returns at once, so blockUser runs later within the scope's lifetime, and its
        // Result is not read here.
        `$scope`.launch { userActionDropdownMenuBlockUser(`$manager`, `$targetUserId`, `$targetUserHandle`, `$targetUserName`, `$targetUserProfileUrl`) }
        // This runs right after launch, without waiting, so the flag turns false before the block
        // has finished.
        `$state`.value = false
    }
}
