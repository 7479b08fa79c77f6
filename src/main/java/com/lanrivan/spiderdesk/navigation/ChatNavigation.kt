/*
 * Registers the private chat and open chat destinations on a Compose navigation graph. Each
 * destination is a route string whose path or query arguments are read from the back stack entry
 * and passed to a feature screen. Screens report back only through callbacks, which either
 * navigate to another route defined here or launch a coroutine that calls a repository obtained
 * from the Hilt application component. Private chats run from chat_list through user_selection or
 * chat/new to chat_detail, with the settings screens branching off chat_detail by chatId, while
 * open chats start at openchat_list and branch to search, detail, room, settings and profile.
 * Per-screen data lives in remembered mutable state filled by LaunchedEffect, and every
 * destination except chat/new and place_search calls LogoutListenerAuthenticated before anything
 * else.
 */
package com.lanrivan.spiderdesk.navigation

import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.data.model.MemberRole
import com.lanrivan.spiderdesk.data.model.OpenChat
import com.lanrivan.spiderdesk.data.model.OpenChatCategory
import com.lanrivan.spiderdesk.data.model.OpenChatMember
import com.lanrivan.spiderdesk.data.model.OpenChatProfile
import com.lanrivan.spiderdesk.feature.chat.ChatListScreen
import com.lanrivan.spiderdesk.feature.chat.ChatScreen
import com.lanrivan.spiderdesk.feature.chat.ChatScreenEntryPoint
import com.lanrivan.spiderdesk.feature.chat.GroupSettingsScreen
import com.lanrivan.spiderdesk.feature.chat.MediaSettingsScreen
import com.lanrivan.spiderdesk.feature.chat.NotificationSettingsScreen
import com.lanrivan.spiderdesk.feature.chat.ParticipantManagementScreen
import com.lanrivan.spiderdesk.feature.chat.PermissionSettingsScreen
import com.lanrivan.spiderdesk.feature.chat.UserSelectionScreen
import com.lanrivan.spiderdesk.feature.chat.openchat.OpenChatCreateScreen
import com.lanrivan.spiderdesk.feature.chat.openchat.OpenChatDetailScreen
import com.lanrivan.spiderdesk.feature.chat.openchat.OpenChatListScreen
import com.lanrivan.spiderdesk.feature.chat.openchat.OpenChatProfileScreen
import com.lanrivan.spiderdesk.feature.chat.openchat.OpenChatRoomScreen
import com.lanrivan.spiderdesk.feature.chat.openchat.OpenChatRulesScreen
import com.lanrivan.spiderdesk.feature.chat.openchat.OpenChatSearchScreen
import com.lanrivan.spiderdesk.feature.chat.openchat.OpenChatSettingsScreen
import com.lanrivan.spiderdesk.feature.location.PlaceSearchScreen
import com.lanrivan.spiderdesk.notification.PushFcmTokenManager
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.launch

/**
 * 채팅 관련 네비게이션
 */
fun NavGraphBuilder.chatNavigation(navController: NavController) {
    
    // Private Chat: New chat (no chatId yet) - navigates by participantId
    composable(
        route = "chat/new/{userId}",
        arguments = listOf(navArgument("userId") { type = NavType.StringType })
    ) { backStackEntry ->
        val userId = backStackEntry.arguments?.getString("userId") ?: ""
        val coroutineScope = rememberCoroutineScope()
        val context = LocalContext.current
        
        // EntryPoint로 repository 가져오기
        val repository = remember {
            // remember has no keys, so the Hilt entry point is queried once per composition of
            // this entry and every recomposition reuses the same repository instance.
            EntryPointAccessors.fromApplication(context, ChatNavigationEntryPoint::class.java).chatRepository()
        }
        
        // Starts true so the spinner shows at once. It turns false only on failure: on success the
        // navigation below removes this entry from the stack, so a finished state is never drawn
        // here.
        val isLoading = remember { mutableStateOf(true) }
        val error = remember { mutableStateOf<String?>(null) }
        
        // Keyed on userId, so the room is created or looked up once when the entry appears, and
        // again only if the argument changes. A missing argument arrives as an empty string and is
        // passed on as the single participant.
        LaunchedEffect(userId) {
            try {
                // Create or find chat room
                val chatId = repository.createChatRoom(
                    participantIds = listOf(userId),
                    title = null,
                    isPrivate = true
                )
                
                // Navigate to chat detail
                navController.navigate("chat_detail/$chatId") {
                    // Without inclusive, popUpTo("chat_list") pops every entry above the list,
                    // this loading route included, so Back from the new room lands on chat_list
                    // rather than on this spinner.
                    popUpTo("chat_list")
                }
            } catch (e: Exception) {
                // Any exception thrown inside the try is caught here, including one from navigate,
                // and its message replaces the spinner with the error view below.
                error.value = e.message
                isLoading.value = false
            }
        }
        
        // Loading UI
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Three display states follow from the two flags: a spinner while loading, the error
            // text with a Back button after a failure, and an empty box otherwise.
            if (isLoading.value) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                    Text("Starting chat...")
                }
            } else if (error.value != null) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("Error: ${error.value}", color = MaterialTheme.colorScheme.error)
                    // Pops only this entry, returning to whichever screen pushed chat/new.
                    Button(onClick = { navController.popBackStack() }) {
                        Text("Back")
                    }
                }
            }
        }
    }
    
    // Chat: Chat List (1:1 and group chat rooms)
    composable("chat_list") {
            LogoutListenerAuthenticated(navController)
            val coroutineScope = rememberCoroutineScope()
            
            // EntryPoint로 repository 가져오기
            val context = LocalContext.current
            
            // FCM 토큰 활성화
            val auth = FirebaseAuth.getInstance()
            val firestore = FirebaseFirestore.getInstance()
            val storage = FirebaseStorage.getInstance()
            // PushFcmTokenManager is constructed directly in the composable body, outside
            // remember, so a new instance is built on every recomposition of chat_list. The same
            // construction is repeated in user_selection.
            PushFcmTokenManager(context, auth, firestore)
            
            val repository = remember {
                EntryPointAccessors.fromApplication(context, ChatNavigationEntryPoint::class.java).chatRepository()
            }
            
            // Every callback here only navigates. A new chat opens user_selection without a
            // groupId, which puts that screen in create mode rather than invite mode.
            ChatListScreen(
                onChatClick = { chatId ->
                    navController.navigate("chat_detail/$chatId")
                },
                onNewChat = {
                    navController.navigate("user_selection")
                },
                onOpenChatList = {
                    navController.navigate("openchat_list")
                },
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }
        
        // Chat: User Selection Screen
        composable("user_selection?groupId={groupId}", listOf(navArgument("groupId") { nullable = true })) { entry ->
            LogoutListenerAuthenticated(navController)
            // Null when the plain user_selection route is opened. It is set when
            // participant_management opens user_selection?groupId=..., and that switches the
            // callback below from creating a room to inviting people into an existing one.
            val groupId = entry.arguments?.getString("groupId")
            val coroutineScope = rememberCoroutineScope()
            
            // EntryPoint로 repository 가져오기
            val context = LocalContext.current
            
            // FCM 토큰 활성화
            val auth = FirebaseAuth.getInstance()
            val firestore = FirebaseFirestore.getInstance()
            val storage = FirebaseStorage.getInstance()
            // Built here as in chat_list, again outside remember, so each recomposition constructs
            // another instance.
            PushFcmTokenManager(context, auth, firestore)
            
            val repository = remember {
                EntryPointAccessors.fromApplication(context, ChatNavigationEntryPoint::class.java).chatRepository()
            }
            
            UserSelectionScreen(
                onBackClick = {
                    navController.popBackStack()
                },
                onCreateChat = { participantIds, title ->
                    Log.d("ChatNavigation", "🚀 onCreateChat 콜백 호출됨 - participantIds: $participantIds, title: $title")
                    
                    // Create chat room and navigate
                    coroutineScope.launch {
                        // Invite mode adds the picked users to the room named by groupId. Success
                        // pops back to participant management, and failure shows a toast with the
                        // error message or a fallback text. The return@launch stops invite mode
                        // from also falling through to room creation.
                        if (groupId != null) { repository.addParticipants(groupId, participantIds).onSuccess { navController.popBackStack() }.onFailure { android.widget.Toast.makeText(context, it.message ?: "Could not invite", android.widget.Toast.LENGTH_SHORT).show() }; return@launch }
                        try {
                            Log.d("ChatNavigation", "📝 createChatRoom 호출 시작...")
                            // isPrivate follows the number of people picked. For example, one
                            // selected user gives a private room, while three selected users give
                            // a group room carrying the entered title.
                            val chatId = repository.createChatRoom(
                                participantIds = participantIds,
                                title = title,
                                isPrivate = participantIds.size == 1
                            )
                            Log.d("ChatNavigation", "✅ createChatRoom 성공 - chatId: $chatId")
                            
                            // Both branches navigate the same way and differ only in the log line.
                            // popUpTo("chat_list") drops user_selection from the stack, so Back
                            // from the new room returns to the list.
                            if (participantIds.size == 1) {
                                // Private chat - navigate directly
                                Log.d("ChatNavigation", "🔄 Private 채팅방으로 이동 - chatId: $chatId")
                                navController.navigate("chat_detail/$chatId") {
                                    popUpTo("chat_list")
                                }
                            } else {
                                // Group chat - navigate directly
                                Log.d("ChatNavigation", "🔄 Group 채팅방으로 이동 - chatId: $chatId")
                                navController.navigate("chat_detail/$chatId") {
                                    popUpTo("chat_list")
                                }
                            }
                        } catch (e: Exception) {
                            // Failures are only logged. The selection screen stays in place, and
                            // no toast is shown, unlike in invite mode.
                            Log.e("ChatNavigation", "❌ createChatRoom 실패", e)
                        }
                    }
                }
            )
        }
        
        // Chat: Chat Detail
        composable(
            route = "chat_detail/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            LogoutListenerAuthenticated(navController)
            // A missing chatId becomes an empty string, which is handed to ChatScreen and embedded
            // unchanged in the group_settings and place_search routes.
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            // The settings and activity callbacks carry this same chatId forward, so every screen
            // reached from here is scoped to the room it was opened from.
            ChatScreen(
                chatId = chatId,
                onBackClick = {
                    navController.popBackStack()
                },
                onSettingsClick = {
                    // Navigate to group settings
                    navController.navigate("group_settings/$chatId")
                },
                onStartActivity = {
                    // Navigate to place search
                    navController.navigate("place_search/$chatId")
                }
            )
        }
        
        // Chat: Place Search Screen
        composable(
            route = "place_search/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            val context = LocalContext.current
            
            // EntryPoint로 MapSearchService 가져오기
            val mapSearchService = remember {
                // MapSearchService comes from ChatScreenEntryPoint, not ChatNavigationEntryPoint,
                // and is resolved once for this entry because remember has no keys.
                EntryPointAccessors.fromApplication(context, ChatScreenEntryPoint::class.java).mapSearchService()
            }
            
            // The chosen place is returned through the previous entry's SavedStateHandle. Each
            // field of locationData gets its own location_* key, and the reader, normally
            // chat_detail, which pushed this route, must use the same keys. The writes happen
            // before popBackStack because previousBackStackEntry names a different entry once this
            // one is popped. If there is no previous entry, the writes are skipped but the pop
            // still runs.
            PlaceSearchScreen(
                onPlaceSelected = { locationData ->
                    // LocationData를 SavedStateHandle에 저장하여 전달
                    navController.previousBackStackEntry?.savedStateHandle?.apply {
                        set("location_latitude", locationData.latitude)
                        set("location_longitude", locationData.longitude)
                        set("location_accuracy", locationData.accuracy)
                        set("location_address", locationData.address)
                        set("location_placeName", locationData.placeName)
                        set("location_timestamp", locationData.timestamp)
                        set("location_mapImageUrl", locationData.mapImageUrl)
                        set("location_thumbnailUrl", locationData.thumbnailUrl)
                    }
                    navController.popBackStack()
                },
                onBackClick = {
                    navController.popBackStack()
                },
                mapSearchService = mapSearchService
            )
        }
        
        // Chat: Group Settings
        composable(
            route = "group_settings/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            LogoutListenerAuthenticated(navController)
            // Each manage callback below pushes a route that carries the same chatId, so Back from
            // any of those screens returns here.
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            GroupSettingsScreen(
                chatId = chatId,
                onBackClick = {
                    navController.popBackStack()
                },
                onManageParticipants = {
                    navController.navigate("participant_management/$chatId")
                },
                onManagePermissions = {
                    navController.navigate("permission_settings/$chatId")
                },
                onManageNotifications = {
                    navController.navigate("notification_settings/$chatId")
                },
                onManageMedia = {
                    navController.navigate("media_settings/$chatId")
                }
            )
        }
        
        // Chat: Participant Management
        composable(
            route = "participant_management/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            LogoutListenerAuthenticated(navController)
            // Opening user_selection with groupId set puts that screen in invite mode, where a
            // successful invite pops straight back to this entry.
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            ParticipantManagementScreen(
                chatId = chatId,
                onBackClick = {
                    navController.popBackStack()
                },
                onManageParticipants = {
                    // 초대화면으로 이동
                    navController.navigate("user_selection?groupId=$chatId")
                }
            )
        }
        
        // Chat: Permission Settings
        composable(
            route = "permission_settings/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            LogoutListenerAuthenticated(navController)
            // Only chatId and a Back callback are passed, so any reading or saving of permissions
            // happens inside the screen itself.
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            PermissionSettingsScreen(
                chatId = chatId,
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }
        
        // Chat: Notification Settings
        composable(
            route = "notification_settings/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            LogoutListenerAuthenticated(navController)
            // Like the permission screen, this receives only chatId and Back, and needs no
            // repository at this level.
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            NotificationSettingsScreen(
                chatId = chatId,
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }
        
        // Chat: Media Settings
        composable(
            route = "media_settings/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            LogoutListenerAuthenticated(navController)
            // The last settings screen for private chats follows the same shape: chatId in, and
            // Back as the only way out.
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            MediaSettingsScreen(
                chatId = chatId,
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }

    // OpenChat: OpenChat List
    composable("openchat_list") {
            LogoutListenerAuthenticated(navController)
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            
            // Get repository from EntryPoint
            val repository = remember {
                // Open chat destinations use openChatRepository from the same entry point that
                // supplies chatRepository to the private chat routes.
                EntryPointAccessors.fromApplication(
                    context,
                    ChatNavigationEntryPoint::class.java
                ).openChatRepository()
            }
            
            // State is held with remember rather than rememberSaveable, so these lists are lost
            // when the destination leaves composition and are loaded again when it is composed
            // anew.
            val recentChats = remember { mutableStateOf<List<OpenChat>>(emptyList()) }
            val popularOpenChats = remember { mutableStateOf<List<OpenChat>>(emptyList()) }
            val categories = remember { mutableStateOf<List<OpenChatCategory>>(emptyList()) }
            // Null means no category filter. It is passed to the screen and decides which query
            // the category callback runs.
            val selectedCategory = remember { mutableStateOf<String?>(null) }
            val isLoading = remember { mutableStateOf(true) }
            
            // Load data on first composition
            LaunchedEffect(Unit) {
                // The three reads run one after another. If one throws, the later reads are
                // skipped, their lists stay empty, and loading still ends.
                try {
                    // Fetches twenty recent rooms and five featured rooms; the featured count
                    // matches the no-filter branch of the category callback.
                    recentChats.value = repository.getRecentOpenChats(20)
                    popularOpenChats.value = repository.getFeaturedOpenChats(5)
                    categories.value = repository.getOpenChatCategories()
                    isLoading.value = false
                } catch (e: Exception) {
                    e.printStackTrace()
                    isLoading.value = false
                }
            }
            
            // popularOpenChats is what the screen shows as featuredChats, and it is the only list
            // the category filter rewrites; recentChats stays as first loaded.
            OpenChatListScreen(
                recentChats = recentChats.value,
                featuredChats = popularOpenChats.value,
                categories = categories.value,
                selectedCategory = selectedCategory.value,
                onCategorySelected = { categoryId ->
                    selectedCategory.value = categoryId
                    coroutineScope.launch {
                        // isLoading returns to false after both outcomes, because only the query
                        // sits inside the try.
                        isLoading.value = true
                        try {
                            // A chosen category replaces the featured list with
                            // getOpenChatsByCategory(id, 20), while null restores
                            // getFeaturedOpenChats(5). For example, picking a category and then
                            // clearing it runs the category query first and the featured query
                            // second, with the last result shown.
                            popularOpenChats.value = categoryId?.let { repository.getOpenChatsByCategory(it, 20) } ?: repository.getFeaturedOpenChats(5)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        isLoading.value = false
                    }
                },
                onOpenChatClick = { chat: OpenChat ->
                    navController.navigate("openchat_detail/${chat.id}")
                },
                onNavigateToCreate = {
                    navController.navigate("openchat_create")
                },
                onNavigateToSearch = {
                    navController.navigate("openchat_search")
                },
                onNavigateToProfile = {
                    navController.navigate("openchat_profile")
                },
                isLoading = isLoading.value
            )
        }
        
        // OpenChat: 오픈채팅 검색
        composable("openchat_search") {
            LogoutListenerAuthenticated(navController)
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            
            val repository = remember {
                // A fresh repository lookup for this entry. The search history kept here is not
                // stored through the repository at all.
                EntryPointAccessors.fromApplication(
                    context,
                    ChatNavigationEntryPoint::class.java
                ).openChatRepository()
            }
            
            // State variables
            val categories = remember { androidx.compose.runtime.mutableStateOf(listOf<OpenChatCategory>()) }
            // Suggestions and results are kept apart, so the screen can show suggestions before
            // any query has run.
            val suggestedRooms = remember { androidx.compose.runtime.mutableStateOf(listOf<OpenChat>()) }
            val searchResults = remember { androidx.compose.runtime.mutableStateOf(listOf<OpenChat>()) }
            // The search history exists only in this remembered state. It starts empty each time
            // the destination is composed and is not saved anywhere.
            val recentSearches = remember { androidx.compose.runtime.mutableStateOf(listOf<String>()) }
            val isLoading = remember { androidx.compose.runtime.mutableStateOf(false) }
            
            // Load initial data
            LaunchedEffect(Unit) {
                // Ten featured rooms serve as suggestions here, against five on the list screen.
                // If the read fails, both categories and suggestions stay empty.
                try {
                    categories.value = repository.getOpenChatCategories()
                    suggestedRooms.value = repository.getFeaturedOpenChats(10)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            
            OpenChatSearchScreen(
                categories = categories.value,
                recentSearches = recentSearches.value,
                suggestedRooms = suggestedRooms.value,
                onSearchQuery = { query ->
                    coroutineScope.launch {
                        isLoading.value = true
                        try {
                            // The query is recorded before the search runs, so a failed search
                            // still appears in the history. Repeating a query adds another copy:
                            // searching "a" twice gives ["a", "a"]. onRemoveSearch then filters
                            // out every equal entry, so both copies disappear together.
                            recentSearches.value = recentSearches.value + query
                            // searchResults is assigned only on success, so after a failed search
                            // the previous results remain on screen.
                            searchResults.value = repository.searchOpenChats(query)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Runs after both outcomes, since only the history update and the query
                        // sit inside the try.
                        isLoading.value = false
                    }
                },
                onRemoveSearch = { search ->
                    recentSearches.value = recentSearches.value.filter { it != search }
                },
                onClearAllSearches = {
                    recentSearches.value = emptyList()
                },
                onRoomClick = { chat ->
                    navController.navigate("openchat_detail/${chat.id}")
                },
                onBackClick = {
                    navController.popBackStack()
                },
                searchResults = searchResults.value,
                isLoading = isLoading.value
            )
        }
        
        // OpenChat: OpenChat Detail
        composable(
            route = "openchat_detail/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            LogoutListenerAuthenticated(navController)
            // chatId is passed to every repository call below, and the LaunchedEffect is keyed on
            // it, so a different room reloads.
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            
            // Get repository from EntryPoint
            val repository = remember {
                EntryPointAccessors.fromApplication(
                    context,
                    ChatNavigationEntryPoint::class.java
                ).openChatRepository()
            }
            
            // Stays null until getOpenChat returns a room. While it is null, including after a
            // failed read, this destination draws nothing.
            val chat = remember { mutableStateOf<OpenChat?>(null) }
            val isJoined = remember { mutableStateOf(false) }
            val isLoading = remember { mutableStateOf(true) }
            
            // Load data when chatId changes
            androidx.compose.runtime.LaunchedEffect(chatId) {
                // getOpenChat runs before isJoined. If it throws, isJoined keeps its false
                // default.
                try {
                    chat.value = repository.getOpenChat(chatId)
                    isJoined.value = repository.isJoined(chatId)
                    isLoading.value = false
                } catch (e: Exception) {
                    e.printStackTrace()
                    isLoading.value = false
                }
            }
            
            if (chat.value != null) {
                // The screen is drawn only once the room is known. The !! is guarded by the null
                // check made in this same composition pass.
                OpenChatDetailScreen(
                    chat = chat.value!!,
                    isJoined = isJoined.value,
                    onBackClick = {
                        navController.popBackStack()
                    },
                    onJoinClick = { password ->
                        coroutineScope.launch {
                            try {
                                // The password from the screen is passed through unchanged.
                                // isJoined becomes true only after joinOpenChat returns, and a
                                // thrown error shows its message, or a fallback text, as a toast.
                                repository.joinOpenChat(chatId, password)
                                isJoined.value = true
                            } catch (e: Exception) {
                                android.widget.Toast.makeText(context, e.message ?: "Could not join", android.widget.Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                    onNavigateToChat = {
                        navController.navigate("openchat_room/$chatId")
                    },
                    onLeaveClick = {
                        coroutineScope.launch {
                            try {
                                // This entry is popped only after leaveOpenChat completes. On
                                // failure the detail screen stays, and the error is only printed.
                                repository.leaveOpenChat(chatId)
                                navController.popBackStack()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    },
                    isLoading = isLoading.value
                )
            }
        }
        
        // OpenChat: Create OpenChat
        composable("openchat_create") {
            LogoutListenerAuthenticated(navController)
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            
            // Get repository from EntryPoint
            val repository = remember {
                // The same repository lookup as the other open chat routes, made once for this
                // entry.
                EntryPointAccessors.fromApplication(
                    context,
                    ChatNavigationEntryPoint::class.java
                ).openChatRepository()
            }
            
            val categories = remember { mutableStateOf<List<OpenChatCategory>>(emptyList()) }
            val isLoading = remember { mutableStateOf(false) }
            
            // Load categories on first composition
            LaunchedEffect(Unit) {
                // Categories load once per composition. If the read fails, the create screen
                // receives an empty list.
                try {
                    categories.value = repository.getOpenChatCategories()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            
            OpenChatCreateScreen(
                categories = categories.value,
                onBackClick = {
                    navController.popBackStack()
                },
                onCreateClick = { title: String, description: String, categoryId: String, imageUrl: Uri?, tags: List<String>, maxMembers: Int, password: String?, welcomeMessage: String? ->
                    coroutineScope.launch {
                        // isLoading stays true on success because popBackStack removes this entry.
                        // It is reset only when creation throws, so the form can be used again.
                        isLoading.value = true
                        try {
                            // Create the open chat room
                            repository.createOpenChat(
                                name = title,
                                description = description,
                                category = categoryId,
                                maxMembers = maxMembers,
                                password = password,
                                groupCode = null,
                                welcomeMessage = welcomeMessage,
                                coverImageUri = imageUrl,
                                tags = tags
                            )
                            // Go back once the room is created
                            navController.popBackStack()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            isLoading.value = false
                        }
                    }
                },
                isLoading = isLoading.value
            )
        }
        
        // OpenChat: Chat Room
        composable(
            route = "openchat_room/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            LogoutListenerAuthenticated(navController)
            // A missing chatId becomes an empty string and is passed unchanged to the room screen
            // and the settings route.
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            
            // Settings opens openchat_settings with the same chatId. Reporting pushes
            // report/openchat/<userId>, and that route carries only the reported user's id.
            OpenChatRoomScreen(
                chatId = chatId,
                onBackClick = {
                    navController.popBackStack()
                },
                onSettingsClick = {
                    navController.navigate("openchat_settings/$chatId")
                },
                onUserProfileClick = { userId ->
                },
                onReportUser = { userId, reason ->
                    // Navigate to report screen
                    navController.navigate("report/openchat/$userId")
                },
                onBlockUser = { userId ->
                    // Block user
                    android.util.Log.d("ChatNavigation", "Blocked user: $userId")
                }
            )
        }
        
        // OpenChat: OpenChat Settings
        composable(
            route = "openchat_settings/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            LogoutListenerAuthenticated(navController)
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            
            // Get current user ID
            val currentUserId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
            
            // Get repository from EntryPoint
            val repository = remember {
                // Only the open chat repository is needed here. The current user's id is read
                // directly from FirebaseAuth, just above.
                EntryPointAccessors.fromApplication(
                    context,
                    ChatNavigationEntryPoint::class.java
                ).openChatRepository()
            }
            
            // These values drive the three-way UI below: a spinner while loading, the settings
            // screen once the room is loaded, and error text otherwise.
            val openChat = remember { mutableStateOf<OpenChat?>(null) }
            val members = remember { mutableStateOf<List<OpenChatMember>>(emptyList()) }
            // Defaults to MEMBER and is set once from the first member list. Later member changes
            // refresh members but do not recompute this role.
            val currentUserRole = remember { mutableStateOf(MemberRole.MEMBER) }
            val isLoading = remember { mutableStateOf(true) }
            
            // Load data on first composition
            LaunchedEffect(chatId) {
                try {
                    openChat.value = repository.getOpenChat(chatId)
                    members.value = repository.getOpenChatMembers(chatId)
                    
                    // Get current user's role - find from members list
                    val memberList = members.value
                    // The role comes from the member entry whose userId matches the current user.
                    // Without a match, the role is MEMBER. For example, with members [A: ADMIN, B:
                    // MEMBER] and current user A, the role is ADMIN, so the screen receives ADMIN.
                    val currentMemberRole = memberList
                        .firstOrNull { member -> member.userId == currentUserId }
                        ?.role ?: MemberRole.MEMBER
                    currentUserRole.value = currentMemberRole
                    
                    isLoading.value = false
                } catch (e: Exception) {
                    e.printStackTrace()
                    isLoading.value = false
                }
            }
            
            if (isLoading.value) {
                // Loading UI
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Shown until the LaunchedEffect above finishes, whether it succeeds or fails.
                    CircularProgressIndicator()
                }
            } else if (openChat.value != null) {
                // A member change, then the member list read again
                fun changeMember(change: suspend () -> Unit) {
                    // changeMember runs one repository change and then reads the member list
                    // again, both inside runCatching. If either step throws, a toast shows the
                    // message and members keeps its old value. For example, if setMemberRole
                    // succeeds but the reload fails, the change went through, yet the list on
                    // screen still holds the old role.
                    coroutineScope.launch { runCatching { change(); members.value = repository.getOpenChatMembers(chatId) }.onFailure { android.widget.Toast.makeText(context, it.message ?: "Could not update member", android.widget.Toast.LENGTH_SHORT).show() } }
                }
                // Promote and demote both call setMemberRole, with ADMIN and with MEMBER, and kick
                // calls kickMember. All three go through changeMember, so the list refreshes after
                // each success.
                OpenChatSettingsScreen(
                    openChat = openChat.value!!,
                    members = members.value,
                    currentUserRole = currentUserRole.value,
                    onBack = {
                        navController.popBackStack()
                    },
                    onEditInfo = {
                    },
                    onManageMembers = {
                    },
                    onPromoteToAdmin = { memberId: String ->
                        changeMember { repository.setMemberRole(chatId, memberId, MemberRole.ADMIN) }
                    },
                    onDemoteFromAdmin = { memberId: String ->
                        changeMember { repository.setMemberRole(chatId, memberId, MemberRole.MEMBER) }
                    },
                    onBanMember = { memberId: String ->
                    },
                    onKickMember = { memberId: String ->
                        changeMember { repository.kickMember(chatId, memberId) }
                    },
                    onDeleteRoom = {
                        coroutineScope.launch {
                            try {
                                // Navigate back to open chat list
                                navController.navigate("openchat_list") {
                                    // The navigation sits inside a coroutine and a try, so an
                                    // exception from navigate is printed and the settings screen
                                    // stays.
                                    popUpTo(0) { inclusive = true }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    },
                    onTransferOwnership = { memberId: String ->
                    }
                )
            } else {
                // Error UI
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Reached when loading has finished but no room was obtained, whether
                    // getOpenChat returned null or threw.
                    Text("Failed to load settings")
                }
            }
        }
        
        // OpenChat: Rules
        composable(
            route = "openchat_rules/{chatId}",
            arguments = listOf(navArgument("chatId") { type = NavType.StringType })
        ) { backStackEntry ->
            LogoutListenerAuthenticated(navController)
            val chatId = backStackEntry.arguments?.getString("chatId") ?: ""
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            
            // Get repository from EntryPoint
            val repository = remember {
                EntryPointAccessors.fromApplication(
                    context,
                    ChatNavigationEntryPoint::class.java
                ).openChatRepository()
            }
            
            val openChat = remember { mutableStateOf<OpenChat?>(null) }
            val isOwner = remember { mutableStateOf(false) }
            // Starts false, unlike the other screens, because the rules screen is drawn only after
            // openChat loads. It tracks saving, not the initial load.
            val isLoading = remember { mutableStateOf(false) }
            
            // Load data on first composition
            LaunchedEffect(chatId) {
                try {
                    openChat.value = repository.getOpenChat(chatId)
                    // Editing is allowed only when the room's ownerId equals the signed-in user's
                    // uid. The member roles used on the settings screen play no part here.
                    isOwner.value = openChat.value?.ownerId == FirebaseAuth.getInstance().currentUser?.uid
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            
            // Until the room loads, or if the read throws, this destination draws nothing.
            if (openChat.value != null) {
                OpenChatRulesScreen(
                    rules = openChat.value!!.rules,
                    isEditable = isOwner.value,
                    onSave = { newRules ->
                        coroutineScope.launch {
                            // Same pattern as creation: success pops the entry, so isLoading is
                            // reset only when updateRules throws.
                            isLoading.value = true
                            try {
                                repository.updateRules(chatId, newRules)
                                navController.popBackStack()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                isLoading.value = false
                            }
                        }
                    },
                    onBack = {
                        navController.popBackStack()
                    },
                    isLoading = isLoading.value
                )
            }
        }
        
        // OpenChat: 프로필 관리
        composable("openchat_profile") {
            LogoutListenerAuthenticated(navController)
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            
            val repository = remember {
                EntryPointAccessors.fromApplication(
                    context,
                    ChatNavigationEntryPoint::class.java
                ).openChatRepository()
            }
            
            // The profile and the picked image are separate states. The image travels with the
            // next save and is not uploaded when it is picked.
            val openChatProfile = remember { mutableStateOf<OpenChatProfile?>(null) }
            val selectedImageUri = remember { mutableStateOf<Uri?>(null) }
            val isUploading = remember { mutableStateOf(false) }
            
            // GetContent returns null when the picker is cancelled. The let skips that case, so an
            // earlier selection is kept.
            val imagePickerLauncher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.GetContent()
            ) { uri: Uri? ->
                uri?.let {
                    selectedImageUri.value = it
                    android.util.Log.d("OpenChatProfile", "Selected image: $it")
                }
            }
            
            // Load profile on first composition
            LaunchedEffect(Unit) {
                try {
                    // A failed read leaves currentProfile null, and the screen then receives null
                    // as its current profile.
                    openChatProfile.value = repository.getMyOpenChatProfile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            
            OpenChatProfileScreen(
                currentProfile = openChatProfile.value,
                onSaveProfile = { nickname, bio, avatarIndex ->
                    coroutineScope.launch {
                        isUploading.value = true
                        try {
                            // The picked image Uri, or null when none was picked, is sent along
                            // with the text fields. The selection is cleared only on success, so a
                            // failed save keeps it for another try.
                            repository.updateOpenChatProfile(nickname, bio, avatarIndex, selectedImageUri.value)
                            selectedImageUri.value = null
                            navController.popBackStack()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Runs after both outcomes, since only the update, the clear and the pop
                        // sit inside the try.
                        isUploading.value = false
                    }
                },
                onBackClick = {
                    navController.popBackStack()
                },
                onSelectCoverImage = {
                    imagePickerLauncher.launch("image/*")
                },
                selectedImageUri = selectedImageUri.value
            )
        }
}
