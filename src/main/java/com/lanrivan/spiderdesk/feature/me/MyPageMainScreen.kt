/*
 * Builds the signed-in user's "my page" screen from Firebase Auth, Firestore and local cache
 * repositories, and lays it out as a scrolling list of section composables. The uid is read
 * directly from FirebaseAuth on each composition, and two effects keyed on it load data in
 * parallel into remembered state: one loads the wallet, visitor count and subscription plan, the
 * other loads the profile merged with interest countries. Each load step catches its own failures,
 * so one failed source leaves only its section empty or at its defaults. Copying the wallet
 * address writes to the clipboard and shows a temporary floating confirmation, which another
 * effect hides after two seconds.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.data.CoinWallet
import com.lanrivan.spiderdesk.data.CoinWalletRepository
import com.lanrivan.spiderdesk.data.SocialRepository
import com.lanrivan.spiderdesk.data.UserPreferencesRepository
import com.lanrivan.spiderdesk.data.UserProfileData
import com.lanrivan.spiderdesk.data.UserProfileRepository
import com.lanrivan.spiderdesk.data.local.AppDatabase
import com.lanrivan.spiderdesk.data.local.CacheRepository
import com.lanrivan.spiderdesk.ui.components.media.MediaEntry
import com.lanrivan.spiderdesk.ui.components.media.MediaType
import com.lanrivan.spiderdesk.ui.components.media.UnifiedMediaViewer
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await

/**
 * 내 페이지 메인 화면
 */
@Composable
fun MyPageMainScreen(
    onBack: () -> Unit,
    onSettings: () -> Unit,
    onOpenNotifications: () -> Unit,
    onStore: () -> Unit,
    onHistory: () -> Unit,
    onProfileEdit: () -> Unit,
    onFollowers: () -> Unit,
    onFollowing: () -> Unit,
    onPost: (String) -> Unit,
    onWalletAddress: () -> Unit = {},
    onSendCoins: () -> Unit = {},
    onTransactionHistory: () -> Unit = {},
    onMyPosts: () -> Unit = {},
    onMyFollowers: () -> Unit = onFollowers,
    onMyFollowing: () -> Unit = onFollowing,
    onVisitors: () -> Unit = {},
    onTeamManagement: () -> Unit = {},
    onSubscription: () -> Unit = {},
    onLikedPosts: () -> Unit = {},
    onCommentedPosts: () -> Unit = {},
    onSavedPosts: () -> Unit = {}
) {
    // The context is captured for the repository factories below, because the remember blocks
    // cannot read composition locals themselves.
    val context = LocalContext.current
    val firestore = Firebase.firestore
    
    // UserProfileRepository 인스턴스 생성
    val userProfileRepository = remember {
        // Created inside remember, so the database handle and the cache repository are built once
        // per time this screen enters composition rather than on every recomposition.
        val database = AppDatabase.getDatabase(context)
        val cacheRepository = CacheRepository(database)
        UserProfileRepository(
            auth = FirebaseAuth.getInstance(),
            firestore = FirebaseFirestore.getInstance(),
            storage = FirebaseStorage.getInstance(),
            cacheRepository = cacheRepository
        )
    }
    
    // CoinWalletRepository 인스턴스 생성
    val coinWalletRepository = remember {
        CoinWalletRepository(
            auth = FirebaseAuth.getInstance(),
            firestore = FirebaseFirestore.getInstance(),
            context = context
        )
    }
    
    // SocialRepository 인스턴스 생성
    val socialRepository = SocialRepository(
        firestore = FirebaseFirestore.getInstance(),
        auth = FirebaseAuth.getInstance()
    )
    val userPreferencesRepository = UserPreferencesRepository(FirebaseFirestore.getInstance())
    
    // 사용자 데이터 상태
    var userData by remember { mutableStateOf<UserProfileData?>(null) }
    // The next three values stay at null or 0 until the first effect fills them, and they are
    // never filled while uid is null.
    var userWallet by remember { mutableStateOf<CoinWallet?>(null) }
    var visitorCount by remember { mutableIntStateOf(0) }
    var subscriptionInfo by remember { mutableStateOf<SubscriptionInfo?>(null) }
    
    // UI 상태
    var showProfileImageViewer by remember { mutableStateOf(false) }
    // The clipboard is read here in composition so that copyWalletAddress, which runs from click
    // handlers, can use it.
    val clipboardManager: ClipboardManager = LocalClipboardManager.current
    var showCopyMessage by remember { mutableStateOf(false) }
    
    // 복사 메시지를 2초 후 숨김
    LaunchedEffect(showCopyMessage) {
        if (showCopyMessage) {
            delay(2000) // 2초 대기
            showCopyMessage = false
        }
    }
    
    // 현재 로그인한 사용자
    val currentUser = FirebaseAuth.getInstance().currentUser
    // The uid is a plain read and not observed state, so a sign-in or sign-out only takes effect
    // at the next recomposition, which then relaunches both effects keyed on it.
    val uid = currentUser?.uid
    
    // 코인 지갑, 방문자 수, 구독 정보 로드
    LaunchedEffect(uid) {
        if (uid != null) {
            android.util.Log.d("MyPageMainScreen", "Loading user data for uid: $uid")
            
            // 코인 지갑 정보 로드
            try {
                // A thrown failure is logged and leaves userWallet at its previous value, which is
                // null on first load.
                userWallet = coinWalletRepository.getCurrentUserWallet()
                android.util.Log.d("MyPageMainScreen", "Loaded wallet: ${userWallet?.address}, balance: ${userWallet?.balance}")
            } catch (e: Exception) {
                android.util.Log.e("MyPageMainScreen", "Failed to load wallet", e)
            }
            
            // 방문자 수 로드
            try {
                // A failed Result becomes null through getOrNull and is counted as 0, while thrown
                // exceptions reach the catch below. Only the list size is kept.
                val visitors = socialRepository.getVisitors(uid).getOrNull()
                visitorCount = visitors?.size ?: 0
                android.util.Log.d("MyPageMainScreen", "Loaded visitor count: $visitorCount")
            } catch (e: Exception) {
                android.util.Log.e("MyPageMainScreen", "Failed to load visitors", e)
                visitorCount = 0
            }
            
            // 구독 정보 로드 (pricing_plans 설정 포함)
            try {
                // 먼저 pricing_plans의 config 문서에서 설정 가져오기
                val pricingConfigDoc = firestore.collection("pricing_plans")
                    .document("config")
                    .get()
                    .await()
                
                val pricingConfig = pricingConfigDoc.data
                // The safe cast turns a missing document, a missing field or a non-boolean value
                // into false.
                val isFreeTrialEnabled = pricingConfig?.get("freeTrialEnabled") as? Boolean ?: false
                val isFreeTrialUnlimited = pricingConfig?.get("freeTrialUnlimited") as? Boolean ?: false
                
                // 사용자 구독 정보 로드
                val subscriptionDoc = firestore.collection("subscriptions")
                    .document(uid)
                    .get()
                    .await()
                
                if (subscriptionDoc.exists()) {
                    val data = subscriptionDoc.data
                    // A missing or non-string planName falls back to "Free", which then always
                    // counts as unlimited below.
                    val planName = data?.get("planName") as? String ?: "Free"
                    val expiryDate = (data?.get("expiryDate") as? com.google.firebase.Timestamp)?.toDate()
                    // isUnlimited 설정 우선순위:
                    // 1. freeTrialUnlimited=true이거나 Free 플랜이면 무제한
                    // 2. expiryDate가 있으면 무제한 아님
                    // 3. 그 외에는 Firestore 값 사용 (없으면 무제한)
                    val isUnlimited = if (isFreeTrialUnlimited || planName.equals("Free", ignoreCase = true)) {
                        true
                    } else if (expiryDate != null) {
                        false
                    } else {
                        data?.get("isUnlimited") as? Boolean ?: true
                    }
                    
                    subscriptionInfo = SubscriptionInfo(
                        planName = planName,
                        status = data?.get("status") as? String ?: "Active",
                        startDate = (data?.get("startDate") as? com.google.firebase.Timestamp)?.toDate(),
                        expiryDate = expiryDate,
                        isUnlimited = isUnlimited,
                        devicesUsed = (data?.get("devicesUsed") as? Number)?.toInt() ?: 0,
                        devicesLimit = (data?.get("devicesLimit") as? Number)?.toInt() ?: 5
                    )
                } else {
                    // 구독 정보가 없으면 Free 플랜으로 처리 (무제한)
                    subscriptionInfo = SubscriptionInfo(
                        planName = "Free",
                        status = "Active",
                        startDate = java.util.Date(),
                        isUnlimited = true
                    )
                }
            } catch (e: Exception) {
                android.util.Log.e("MyPageMainScreen", "Failed to load subscription", e)
                // Any failure in either Firestore read, including the pricing config read,
                // replaces the plan with a default-constructed SubscriptionInfo.
                subscriptionInfo = SubscriptionInfo()
            }
        }
    }
    
    // Runs alongside the first effect. userData is assigned only after both the profile and the
    // preferences steps finish, so the profile sections never show a partly merged profile.
    LaunchedEffect(uid) {
        if (uid != null) {
            android.util.Log.d("MyPageMainScreen", "=== Loading user profile ====")
            android.util.Log.d("MyPageMainScreen", "Current Firebase Auth UID: $uid")
            android.util.Log.d("MyPageMainScreen", "FirebaseAuth.getInstance().currentUser?.uid: ${FirebaseAuth.getInstance().currentUser?.uid}")
            try {
                // The repository reports failure through Result, while the surrounding try also
                // catches thrown exceptions. In both cases userData is left unchanged.
                val profileResult = userProfileRepository.getCurrentUserProfile()
                val profileError = profileResult.exceptionOrNull()
                if (profileError != null) {
                    android.util.Log.e("MyPageMainScreen", "Failed to load profile", profileError)
                } else {
                    val profile = profileResult.getOrNull()
                    if (profile != null) {
                        android.util.Log.d("MyPageMainScreen", "Profile loaded: nickname=${profile.nickname}, country=${profile.country}, postCount=${profile.postCount}")
                        
                        // 관심국가는 별도로 로드 (실패해도 프로필은 표시)
                        try {
                            val preferencesResult = userPreferencesRepository.getUserPreferences(uid)
                            val preferencesError = preferencesResult.exceptionOrNull()
                            if (preferencesError == null) {
                                val preferences = preferencesResult.getOrNull()
                                // A successful call that yields null preferences produces an empty
                                // country list, which replaces whatever interestedCountries the
                                // profile carried.
                                val selectedCountries = preferences?.selectedCountries ?: emptyList()
                                android.util.Log.d("MyPageMainScreen", "관심국가 로드 성공: $selectedCountries")
                                
                                // 모든 데이터가 한 번에 업데이트되도록 copy 사용
                                userData = profile.copy(interestedCountries = selectedCountries)
                            } else {
                                android.util.Log.e("MyPageMainScreen", "관심국가 로드 실패", preferencesError)
                                // 관심국가 로드 실패해도 프로필은 표시
                                userData = profile.copy(profileImage = profile.profileImage)
                            }
                        } catch (e: Exception) {
                            android.util.Log.e("MyPageMainScreen", "관심국가 로드 예외", e)
                            userData = profile.copy(profileImage = profile.profileImage)
                        }
                    } else {
                        android.util.Log.d("MyPageMainScreen", "Profile is null")
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("MyPageMainScreen", "Exception loading profile", e)
            }
        }
    }
    
    // 프로필 이미지 뷰어
    if (showProfileImageViewer && userData?.profileImage != null) {
        val mediaList = listOf(
            MediaEntry(
                type = MediaType.IMAGE,
                url = userData!!.profileImage!!
            )
        )
        UnifiedMediaViewer(
            mediaItems = mediaList,
            initialIndex = 0,
            onDismiss = { showProfileImageViewer = false }
        )
    }
    
    // 지갑 주소를 클립보드에 복사하는 도우미 함수
    fun copyWalletAddress() {
        // This is a no-op when the wallet or its address has not loaded, so no message appears in
        // that case. It is shared by the profile section and the coin section.
        userWallet?.address?.let { address ->
            clipboardManager.setText(AnnotatedString(address))
            showCopyMessage = true
            android.util.Log.d("MyPageMainScreen", "Wallet address copied: $address")
        }
    }
    
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            MyPageTopBar(
                onOpenNotifications = {
                    android.util.Log.d("MyPageMainScreen", "Notifications clicked")
                    onOpenNotifications()
                },
                onOpenStore = {
                    android.util.Log.d("MyPageMainScreen", "Store clicked")
                    onStore()
                },
                onOpenSettings = {
                    android.util.Log.d("MyPageMainScreen", "Settings clicked")
                    onSettings()
                },
                onOpenHistory = {
                    android.util.Log.d("MyPageMainScreen", "History clicked")
                    onHistory()
                },
                onBack = onBack
            )
        },
        floatingActionButton = {
            if (showCopyMessage) {
                // The button is used only as a confirmation label, so its click does nothing.
                ExtendedFloatingActionButton(
                    text = { Text("클립보드에 복사됨") },
                    icon = { Icon(Icons.Default.Check, contentDescription = "Copied") },
                    onClick = {},
                    containerColor = MaterialTheme.colorScheme.primaryContainer
                )
            }
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(bottom = 80.dp)
        ) {
            // 1. MyPageMainScreenContent1 (프로필 + 코인 지갑)
            item {
                // The arguments are positional, so their order must match the parameter list of
                // MyPageMainScreenContent1. Reordering callbacks of the same type would compile
                // but wire the wrong actions.
                MyPageMainScreenContent1(
                    onProfileEdit,
                    onMyFollowers,
                    onMyFollowing,
                    onSendCoins,
                    onTransactionHistory,
                    onMyPosts,
                    onVisitors,
                    uid,
                    currentUser,
                    userData,
                    userWallet,
                    { showProfileImageViewer = true },
                    { copyWalletAddress() },
                    visitorCount
                )
            }
            
            // 2. MyPageMainScreenContent2 (활동 게시물)
            item {
                // It receives only userData, so until the profile effect finishes it renders with
                // null.
                MyPageMainScreenContent2(userData)
            }
            
            // 3. MyPageMainScreenContent3 (해택 및 이용권)
            item {
                // While subscriptionInfo is null it stays null until the first effect reaches its
                // subscription step, so this section must handle a missing plan.
                MyPageMainScreenContent3(onSubscription, subscriptionInfo)
            }
            
            // 4. MyPageMainScreenContent4 (코인 거래 내역)
            item {
                // It reuses the same wallet state and copy helper as the profile section, so
                // copying from either place shows the same confirmation.
                MyPageMainScreenContent4(onSendCoins, onTransactionHistory, userWallet, { copyWalletAddress() })
            }
            
            // 5. MyPageMainScreenContent5 (팀 관리)
            item {
                MyPageMainScreenContent5(onTeamManagement)
            }
            
            // 6. MyPageMainScreenContent6 (히스토리)
            item {
                MyPageMainScreenContent6(onHistory)
            }
            // This final card also receives onWalletAddress, which has no other use on this
            // screen.
            item { MyPageActivityCard(onMyPosts, onLikedPosts, onCommentedPosts, onSavedPosts, onWalletAddress) }
        }
    }
}
