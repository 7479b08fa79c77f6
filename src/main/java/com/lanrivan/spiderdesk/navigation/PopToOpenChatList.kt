package com.lanrivan.spiderdesk.navigation

import androidx.navigation.NavController

/**
 * 오픈챗 리스트로 돌아가기 (LeaveOpenChat 호출 없이)
 */
internal fun popToOpenChatList(navController: NavController) {
    // Keeps openchat_list itself, and does nothing if that route is not on the stack.
    navController.popBackStack("openchat_list", inclusive = false)
}
