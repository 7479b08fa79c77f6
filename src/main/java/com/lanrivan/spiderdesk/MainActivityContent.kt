/*
 * Root composable that holds the app behind a startup PIN check. On first composition it reads the
 * signed-in user's settings from Firestore, and only a spinner shows until that finishes.
 * Afterwards it shows either the PIN lock screen or the navigation root with banner and media
 * viewer. A successful unlock switches to the navigation root.
 */
package com.lanrivan.spiderdesk

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.feature.auth.PinLockScreen
import com.lanrivan.spiderdesk.ui.components.NotificationBannerHost
import com.lanrivan.spiderdesk.ui.components.media.GlobalMediaViewer
import com.lanrivan.spiderdesk.ui.theme.ThemeManager
import com.lanrivan.spiderdesk.ui.theme.TodayTalkTheme
import kotlinx.coroutines.tasks.await

@Composable
internal fun MainActivityContent() {
    val themeManager: ThemeManager = hiltViewModel<ThemeManager>()
    val themeMode by themeManager.themeMode.collectAsState()
    val controller: NavHostController = rememberNavController()
    
    // PIN 잠금 화면 상태
    var isLocked by remember { mutableStateOf(false) }
    // Starts true so locked content cannot flash before the lock decision is made.
    var checkingPinStatus by remember { mutableStateOf(true) }
    
    // 앱 시작 시 PIN 설정 여부 확인
    LaunchedEffect(Unit) {
        // With no signed-in user nothing is read, so isLocked stays false and the app opens
        // unlocked.
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            try {
                val db = FirebaseFirestore.getInstance()
                val settingsDoc = db.collection("userSettings").document(currentUser.uid).get().await()
                if (settingsDoc.exists()) {
                    val pinSettings = settingsDoc.data?.get("pinSettings") as? Map<*, *>
                    // A missing or non-map pinSettings yields null here, and a missing or
                    // non-Boolean value becomes false.
                    val enabled = pinSettings?.get("enabled") as? Boolean ?: false
                    val pinHash = pinSettings?.get("pinHash") as? String
                    
                    // Locks only when both hold, so enabled with an empty pinHash stays unlocked;
                    // a missing document also stays unlocked.
                    isLocked = enabled && !pinHash.isNullOrEmpty()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed read, such as a network error, locks the app instead of opening it.
                isLocked = true
            }
        }
        // Reached after either the lookup or its catch, ending the spinner state.
        checkingPinStatus = false
    }

    TodayTalkTheme(themeManager = themeManager) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // These three conditions on checkingPinStatus and isLocked are mutually exclusive, so
            // exactly one layer draws at a time.
            if (!checkingPinStatus && !isLocked) {
                AppRoot(controller, themeMode, { themeManager.setThemeMode(it) })
                // Declared after AppRoot and given zIndex 1 so the banner draws over it; a tap
                // sends the shared controller to the notifications route.
                NotificationBannerHost(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .zIndex(1f),
                    onClickBanner = {
                        controller.navigate("notifications")
                    }
                )
                
                // 전역 미디어 뷰어
                GlobalMediaViewer()
            }
            
            // PIN 잠금 화면
            if (!checkingPinStatus && isLocked) {
                // Clearing isLocked swaps this screen for the app content; the second callback
                // does nothing.
                PinLockScreen(
                    onUnlockSuccess = { isLocked = false },
                    {}
                )
            }
            
            // 로딩 중
            if (checkingPinStatus) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}
