/*
 * Collects global logout events, shows a long toast for each reason, then navigates to login with
 * the entire back stack cleared.
 */
package com.lanrivan.spiderdesk.navigation

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.lanrivan.spiderdesk.core.session.GlobalLogoutDispatcher
import com.lanrivan.spiderdesk.core.session.LogoutReason

@Composable
fun LogoutListenerAuthenticated(navController: NavController) {
    val context = LocalContext.current
    // Keyed on Unit, so collection starts once and runs until this composable leaves composition.
    LaunchedEffect(Unit) {
        GlobalLogoutDispatcher.events.collect { reason ->
            val msg = when (reason) {
                LogoutReason.SessionMismatch -> "세션 불일치로 로그아웃되었습니다."
                LogoutReason.SessionValidationFailed -> "세션 검증 실패로 로그아웃되었습니다."
                LogoutReason.ForcedByAnotherDevice -> "다른 기기에서 로그인되어 이 기기는 로그아웃됩니다."
                LogoutReason.Manual -> "로그아웃되었습니다."
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            navController.navigate("login") {
                // Popping up to id 0 inclusively removes every destination, so back cannot return
                // to signed-in screens.
                popUpTo(0) { inclusive = true }   // ← 모든 스택 제거
                launchSingleTop = true
            }
        }
    }
}
