/*
 * Builds the app's root Compose tree. It creates one WebRTC manager and EGL context for the life
 * of the composition, obtains Firebase Auth and Firestore with a bounded retry, and hosts the
 * navigation graph. The start route "auth_check" waits for Firebase, checks connectivity, decides
 * the next route off the main thread and then navigates once, clearing the back stack. The main
 * and live-view routes receive the same manager and EGL context. The offline route retries by
 * re-entering auth_check.
 */
package com.lanrivan.spiderdesk

import android.net.ConnectivityManager
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.feature.devices.DevicesScreen
import com.lanrivan.spiderdesk.feature.devices.DevicesViewModel
import com.lanrivan.spiderdesk.feature.devices.LiveViewScreen
import com.lanrivan.spiderdesk.feature.home.MainScreenWithPaging
import com.lanrivan.spiderdesk.feature.log.LogScreen
import com.lanrivan.spiderdesk.feature.post.write.WriteType
import com.lanrivan.spiderdesk.feature.post.write.WriteTypeSelectorDialog
import com.lanrivan.spiderdesk.feature.report.SystemReportScreen
import com.lanrivan.spiderdesk.feature.search.SearchScreen
import com.lanrivan.spiderdesk.ui.notifications.NotificationsScreen
import com.lanrivan.spiderdesk.navigation.authNavigation
import com.lanrivan.spiderdesk.navigation.chatNavigation
import com.lanrivan.spiderdesk.navigation.decideNextRouteFromSplash
import com.lanrivan.spiderdesk.navigation.LogoutListenerAuthenticated
import com.lanrivan.spiderdesk.navigation.myPageNavigation
import com.lanrivan.spiderdesk.navigation.postNavigation
import com.lanrivan.spiderdesk.navigation.settingsNavigation
import com.lanrivan.spiderdesk.rtc.SpiderWebRtcManager
import com.lanrivan.spiderdesk.ui.common.AppLoadingScreen
import com.lanrivan.spiderdesk.ui.theme.ThemeMode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.webrtc.EglBase

@Composable
fun AppRoot(
    navController: NavHostController,
    themeMode: ThemeMode,
    onChangeTheme: (ThemeMode) -> Unit,

    ) {
    // ✅ WebRTC 매니저를 한 번만 생성
    val context = androidx.compose.ui.platform.LocalContext.current

    // remember keeps one EGL context across recompositions; it is created before the manager
    // because the manager is constructed with it.
    val eglBase = remember { EglBase.create() }
    // Because init() runs inside remember, the manager is initialized once per composition, not on
    // every recomposition.
    val webRtcMgr = remember {
        SpiderWebRtcManager(context, eglBase).apply { init() }
    }
// 디스포즈
    androidx.compose.runtime.DisposableEffect(Unit) {
        // The manager is disposed before the EGL context it was built with is released, and both
        // happen only when AppRoot leaves the composition.
        onDispose {
            webRtcMgr.dispose()
            eglBase.release()
        }
    }


    // Firebase 초기화 상태 추적
    val isFirebaseInitialized = remember { mutableStateOf(false) }
    // auth and db are held as state so that the auth_check effect, keyed on them, restarts when
    // they change from null to an instance.
    val auth = remember { mutableStateOf<FirebaseAuth?>(null) }
    val db = remember { mutableStateOf<FirebaseFirestore?>(null) }

    // Polls Firebase up to 30 times with 100 ms between failures, so it waits roughly 3 seconds at
    // most. Any exception from a getInstance call counts as "not ready" and triggers another
    // attempt.
    LaunchedEffect(Unit) {
        var attempts = 0
        val maxAttempts = 30

        while (!isFirebaseInitialized.value && attempts < maxAttempts) {
            try {
                FirebaseApp.getInstance()
                auth.value = FirebaseAuth.getInstance()
                db.value = FirebaseFirestore.getInstance()
                isFirebaseInitialized.value = true
                Log.d("AppRoot", "Firebase initialized successfully")
                break
            } catch (e: Exception) {
                attempts++
                Log.w("AppRoot", "Firebase not ready yet, attempt $attempts")
                delay(100)
            }
        }

        // After a timeout the flag stays false, so auth_check keeps returning early and the
        // loading screen remains.
        if (!isFirebaseInitialized.value) {
            Log.e("AppRoot", "Firebase initialization timeout")
        }

        delay(2000) // 2초 대기
    }

    NavHost(
        navController = navController,
        startDestination = "auth_check"
    ) {
        // Splash route: it shows a loading screen while two effects first decide and then perform
        // a single navigation away.
        composable("auth_check") {
            // 상태관리
            val nextRoute = remember { mutableStateOf<String?>(null) }
            // Set only when no active network is found; the routing effect then turns it into the
            // "offline" route.
            val isOffline = remember { mutableStateOf(false) }
            // Guards against a second navigate if nextRoute or isOffline change after the first
            // navigation has succeeded.
            val hasNavigated = remember { mutableStateOf(false) }

            // Firebase가 초기화될 때까지 대기 후 라우트 결정
            LaunchedEffect(
                isFirebaseInitialized.value,
                auth.value,
                db.value
            ) {
                val currentAuth = auth.value
                val currentDb = db.value
                // This returns early until all three keys are ready. Because they are also the
                // effect's keys, the block runs again each time one of them changes.
                if (!isFirebaseInitialized.value ||
                    currentAuth == null ||
                    currentDb == null
                ) return@LaunchedEffect
                // With no network no route is decided: the offline screen shows, and its Retry
                // comes back here to decide again.
                if (context.getSystemService(ConnectivityManager::class.java)?.activeNetwork == null) {
                    // nextRoute stays null here, so the routing effect picks "offline".
                    isOffline.value = true
                    return@LaunchedEffect
                }

                try {
                    // decideNextRouteFromSplash may block, so it runs on the IO dispatcher; only
                    // its result is written back to state.
                    val route = withContext(Dispatchers.IO) {
                        decideNextRouteFromSplash(currentAuth, currentDb)
                    }
                    nextRoute.value = route
                } catch (e: CancellationException) {
                    // This run was cancelled because a key changed; the run that replaces it
                    // decides. Taken as a failure, it sent a signed-in user to main unregistered.
                    throw e
                } catch (e: Exception) {
                    // On any other failure the fallback depends only on the sign-in state: a
                    // current user goes to "main", anyone else to "login".
                    Log.e("AppRoot", "Error determining route", e)
                    nextRoute.value =
                        if (currentAuth.currentUser != null)
                            "main" else "login"
                }
            }

            // 라우팅 실행
            LaunchedEffect(nextRoute.value, isOffline.value) {
                // 이미 네비게이션을 수행했다면 다시는 실행하지 않습니다.
                if (hasNavigated.value) return@LaunchedEffect
                // A decided route wins over offline. With nextRoute null and isOffline true the
                // target is "offline"; with null and false there is no target yet and nothing
                // happens.
                val target = nextRoute.value ?: if (isOffline.value) "offline" else null
                if (target != null) {
                    try {
                        // popUpTo(0) inclusive empties the whole back stack, so pressing back on
                        // the target does not return to this splash route. launchSingleTop avoids
                        // stacking a duplicate.
                        navController.navigate(target) {
                            popUpTo(0) { inclusive = true }
                            launchSingleTop = true
                        }
                        // 성공적으로 네비게이션 수행 → 플래그 설정
                        hasNavigated.value = true
                    } catch (e: Exception) {
                        // 네비게이션 예외 시에는 플래그를 설정하지 않음
                        Log.e("AppRoot", "Navigation failed", e)
                    }
                }
            }

            // 로딩 UI
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                AppLoadingScreen()
            }
        }

        composable("offline") {
            // The cast yields null when the context is not an Activity; onExit then does nothing.
            val activity = androidx.compose.ui.platform.LocalContext.current as? android.app.Activity
            // Retry clears the stack and opens a new auth_check entry, whose remembered state
            // starts fresh with hasNavigated false.
            OfflineScreen(
                onRetry = { navController.navigate("auth_check") { popUpTo(0) { inclusive = true } } },
                onExit = { activity?.finish() }
            )
        }

        // 메인 화면
        composable("main") {
            LogoutListenerAuthenticated(navController)
            // Remembered per main entry; it controls whether the write-type dialog is shown over
            // the main screen.
            val showWriteTypeSelector = remember { mutableStateOf(false) }

            MainScreenWithPaging(
                onNavigateToMe = { navController.navigate("mypage") },
                onWritePost = {
                    showWriteTypeSelector.value = true // 글쓰기 버튼 클릭 시 타입 선택 다이얼로그 바로 표시
                },
                onPostClick = { post ->
                    navController.navigate("post/${post.id}")
                },
                onProfileClick = { userId ->
                    // 자신의 프로필이면 마이페이지, 다른 사용자면 사용자 마이페이지로
                    val currentUser = FirebaseAuth.getInstance().currentUser
                    if (userId == currentUser?.uid) {
                        navController.navigate("mypage")
                    } else {
                        navController.navigate("user_profile/$userId")
                    }
                },
                onOpenNotifications = { navController.navigate("notifications") },
                onOpenNotificationConsole = { navController.navigate("debug/notifications/console") },
                onOpenStore = { navController.navigate("store") },
                navController = navController,
                initialTab = 0, // 기본값
                webRtcManager = webRtcMgr,
                eglBase = eglBase
            )

            // WriteType 선택 다이얼로그
            if (showWriteTypeSelector.value) {
                // Each type choice first closes the dialog and then opens that type's write route;
                // dismissing only closes it.
                WriteTypeSelectorDialog(
                    onDismiss = {
                        showWriteTypeSelector.value = false
                    },
                    onTypeSelected = { writeType ->
                        showWriteTypeSelector.value = false
                        when (writeType) {
                            WriteType.STORY -> navController.navigate("story/write")
                            WriteType.VIDEO -> navController.navigate("video/write")
                            WriteType.MARKET -> navController.navigate("market/write")
                        }
                    }
                )
            }
        }


        composable("devices") {
            val vm: DevicesViewModel = hiltViewModel()
            DevicesScreen(
                viewModel = vm,
                onBack = { device -> },
                onOpenLive = { d ->
                    // ✅ 라이브뷰 이동: 장치명 함께 전달(디코딩은 NavHost에서)
                    val name = android.net.Uri.encode(d.alias ?: d.name)
                    navController.navigate("live_view/${d.id}/$name")
                }
            )
        }


        composable(
            route = "live_view/{deviceId}/{deviceName}",
            arguments = listOf(
                navArgument("deviceId") { type = NavType.StringType },
                navArgument("deviceName") {
                    // The default also covers an entry that arrives without a deviceName argument,
                    // matching the fallback used below.
                    type = NavType.StringType;
                    defaultValue = "Device"
                }
            )
        ) { backStackEntry ->
            val deviceId = backStackEntry.arguments?.getString("deviceId") ?: return@composable
            // Navigation has already undone the encoding done in the devices route, so the
            // argument is used as it arrives.
            val deviceName =
                backStackEntry.arguments?.getString("deviceName") ?: "Device"
            // This passes the same manager and EGL context used by the main screen, so both
            // screens share one WebRTC setup.
            LiveViewScreen(
                deviceId = deviceId,
                deviceName = deviceName,
                webRtcManager = webRtcMgr,
                eglBase = eglBase,
                onBack = { navController.popBackStack() }
            )
        }

        // 실시간 로그
        composable("realtime_log") {
            LogScreen(
                onBack = { navController.popBackStack() }
            )
        }
        // 시스템 리포트
        composable("report") {
            SystemReportScreen(
                onBack = { navController.popBackStack() }
            )
        }

        // 검색 화면
        composable("search") {
            // Both closing and submitting simply return to the previous screen.
            SearchScreen(
                onClose = { navController.popBackStack() },
                onSubmit = { navController.popBackStack() }
            )
        }

        // 알림 화면
        composable("notifications") {
            LogoutListenerAuthenticated(navController)

            NotificationsScreen(
                onBack = { navController.popBackStack() }
            )
        }

        composable("debug/notifications/console") {
            DebugNotificationConsole()
        }

        // 네비게이션 모듈들
        authNavigation(
            navController = navController,
            auth = auth.value ?: FirebaseAuth.getInstance(),
            db = db.value ?: FirebaseFirestore.getInstance()
        )

        myPageNavigation(
            navController = navController
        )

        settingsNavigation(

            navController = navController,
            themeMode = themeMode,
            onChangeTheme = onChangeTheme
        )

        postNavigation(
            navController = navController
        )

        // 채팅 네비게이션
        chatNavigation(navController = navController)
    }
}

/**
 * Shows a no-network message with retry and exit buttons. Both actions come from the caller: the
 * offline route wires retry to auth_check and exit to finishing the Activity.
 */
@Composable
fun OfflineScreen(onRetry: () -> Unit, onExit: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text("네트워크 연결이 없습니다.", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(12.dp))
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // The filled button is the primary action and the outlined button the secondary
                // one; 12 dp separates them.
                Button(onClick = onRetry, content = retryButtonContent)
                Spacer(modifier = Modifier.width(12.dp))
                OutlinedButton(onClick = onExit, content = exitButtonContent)
            }
        }
    }
}
