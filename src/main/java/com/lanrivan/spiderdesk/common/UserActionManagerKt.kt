/*
 * Provides Compose helpers for blocking and reporting users. rememberUserActionHandler turns
 * UserActionManager's suspend calls into plain callbacks, each starting a coroutine from a
 * composition-bound scope. BlockConfirmDialog only asks for confirmation and leaves the actual
 * block to whatever onConfirm does.
 */
@file:JvmName("UserActionManagerKt")

package com.lanrivan.spiderdesk.common

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.launch

/**
 * 사용자 차단/신고 핸들러를 기억하는 헬퍼 함수
 */
@Composable
fun rememberUserActionHandler(
    userActionManager: UserActionManager
): UserActionHandler {
    // Coroutines launched from this scope are cancelled when this composable leaves the
    // composition.
    val coroutineScope = androidx.compose.runtime.rememberCoroutineScope()
    val context = androidx.compose.ui.platform.LocalContext.current
    
    // remember has no keys, so the handler keeps the first manager and scope it captured.
    return remember {
        UserActionHandler(
            onBlockUser = { userId, handle, nickname, profileImageUrl ->
                coroutineScope.launch {
                    // Launched asynchronously: onBlockUser returns before the block completes, and
                    // the returned Result is not read.
                    userActionManager.blockUser(userId, handle, nickname, profileImageUrl)
                }
            },
            onReportUser = { userId, reason, details ->
                coroutineScope.launch {
                    userActionManager.reportUser(userId, reason, details)
                }
            }
        )
    }
}

/**
 * 차단 확인 다이얼로그 표시
 */
@Composable
fun BlockConfirmDialog(
    targetUserName: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Back presses and outside taps call the same onDismiss as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("사용자 차단") },
        text = {
            Text(
                "${targetUserName}님을 차단하시겠습니까?\n\n" +
                "차단하면 이 사용자의 게시물, 댓글, 채팅을 더 이상 볼 수 없습니다."
            )
        },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("차단", color = MaterialTheme.colorScheme.error)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("취소")
            }
        }
    )
}
