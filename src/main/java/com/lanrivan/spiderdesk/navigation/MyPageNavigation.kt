/*
 * Registers the personal-page section of the navigation graph as an extension on NavGraphBuilder,
 * mapping each string route to a screen composable and wiring that screen's callbacks to
 * NavController calls. Every destination composes LogoutListenerAuthenticated with the shared
 * navController before its screen, so one controller serves that helper and carries every move.
 * Forward actions push routes such as post/{id}, user_profile/{id} or settings/subscription,
 * several of which are registered outside this function, while back and completion actions pop the
 * current entry. Callers must invoke this inside a NavHost builder that also defines those outside
 * routes, since navigate throws for a route with no matching destination.
 */
package com.lanrivan.spiderdesk.navigation

import android.util.Log
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.feature.me.CommentedPostsScreen
import com.lanrivan.spiderdesk.feature.me.FollowersScreen
import com.lanrivan.spiderdesk.feature.me.FollowingScreen
import com.lanrivan.spiderdesk.feature.me.HistoryScreen
import com.lanrivan.spiderdesk.feature.me.LikedPostsScreen
import com.lanrivan.spiderdesk.feature.me.MyPageMainScreen
import com.lanrivan.spiderdesk.feature.me.MyPostsScreen
import com.lanrivan.spiderdesk.feature.me.MyVisitHistoryScreen
import com.lanrivan.spiderdesk.feature.me.OtherUserProfileScreen
import com.lanrivan.spiderdesk.feature.me.ProfileEditScreen
import com.lanrivan.spiderdesk.feature.me.SavedPostsScreen
import com.lanrivan.spiderdesk.feature.me.SendCoinsScreen
import com.lanrivan.spiderdesk.feature.me.TopupRequestScreen
import com.lanrivan.spiderdesk.feature.me.TransactionHistoryScreen
import com.lanrivan.spiderdesk.feature.me.VisitorsScreen
import com.lanrivan.spiderdesk.feature.me.WalletAddressScreen
import com.lanrivan.spiderdesk.feature.me.settings.StoreScreen
import com.lanrivan.spiderdesk.ui.team.TeamManagementScreen

/**
 * MyPage related navigation
 */
fun NavGraphBuilder.myPageNavigation(
    navController: NavController
) {
    /**
     * MyPage main screen
     */
    composable("mypage") {
        // Composed ahead of the screen each time this destination composes, with the same
        // controller that the screen's callbacks use.
        LogoutListenerAuthenticated(navController = navController)
        // Hub of the section: apart from onBack, every callback pushes exactly one route, so
        // popping from any child lands back here. The post id is spliced into the path as given,
        // e.g. id 42 yields post/42.
        MyPageMainScreen(
            onBack = {
                navController.popBackStack()
            },
            onSettings = {
                navController.navigate("settings")
            },
            onOpenNotifications = {
                navController.navigate("notifications")
            },
            onStore = {
                navController.navigate("store")
            },
            onHistory = {
                navController.navigate("history")
            },
            onProfileEdit = {
                navController.navigate("profile_edit")
            },
            onFollowers = {
                navController.navigate("followers")
            },
            onFollowing = {
                navController.navigate("following")
            },
            onPost = { postId ->
                navController.navigate("post/$postId")
            },
            onWalletAddress = {
                navController.navigate("wallet_address")
            },
            onSendCoins = {
                navController.navigate("send_coins")
            },
            onTransactionHistory = {
                navController.navigate("transaction_history")
            },
            onVisitors = {
                navController.navigate("visitors")
            },
            onTeamManagement = {
                navController.navigate("team_management")
            },
            onSubscription = {
                Log.d("MyPageNavigation", "Navigating to settings/subscription")
                navController.navigate("settings/subscription")
            },
            onMyPosts = { navController.navigate("my_posts") },
            onLikedPosts = {
                navController.navigate("liked_posts")
            },
            onCommentedPosts = {
                navController.navigate("commented_posts")
            },
            onSavedPosts = {
                navController.navigate("saved_posts")
            }
        )
    }

    /**
     * Team management screen
     */
    composable("team_management") {
        LogoutListenerAuthenticated(navController = navController)
        TeamManagementScreen(
            onBackClick = {
                navController.popBackStack()
            }
        )
    }

    /**
     * Store screen
     */
    composable("store") {
        LogoutListenerAuthenticated(navController = navController)
        // Both exits pop, so a finished purchase returns to whatever entry pushed store rather
        // than opening a new screen.
        StoreScreen(
            onBack = {
                navController.popBackStack()
            },
            onPurchaseComplete = {
                navController.popBackStack()
            }
        )
    }

    /**
     * History screen
     */
    composable("history") {
        LogoutListenerAuthenticated(navController = navController)
        // Post taps push post/{id} on top of history, so backing out of the post returns to this
        // list.
        HistoryScreen(
            onBackClick = {
                navController.popBackStack()
            },
            onPostClick = { postId ->
                navController.navigate("post/$postId")
            }
        )
    }

    /**
     * Profile edit screen
     */
    composable("profile_edit") {
        LogoutListenerAuthenticated(navController = navController)
        // Saving through onEditProfile and cancelling both just pop; no result is handed back to
        // the previous entry here.
        ProfileEditScreen(
            onBack = {
                navController.popBackStack()
            },
            onEditProfile = {
                navController.popBackStack()
            }
        )
    }

    /**
     * Wallet address screen
     */
    composable("wallet_address") {
        LogoutListenerAuthenticated(navController = navController)
        // Top-up is pushed above the address screen, giving a stack like mypage, wallet_address,
        // topup_request; backing out of it returns here.
        WalletAddressScreen(
            onBackClick = {
                navController.popBackStack()
            },
            onTopupRequestClick = {
                navController.navigate("topup_request")
            }
        )
    }

    /**
     * Top-up request screen
     */
    composable("topup_request") {
        LogoutListenerAuthenticated(navController = navController)
        TopupRequestScreen(
            onBackClick = {
                navController.popBackStack()
            }
        )
    }

    /**
     * Send coins screen
     */
    composable("send_coins") {
        LogoutListenerAuthenticated(navController = navController)
        SendCoinsScreen(
            onBackClick = {
                navController.popBackStack()
            }
        )
    }

    /**
     * Transaction history screen
     */
    composable("transaction_history") {
        LogoutListenerAuthenticated(navController = navController)
        TransactionHistoryScreen(
            onBack = {
                navController.popBackStack()
            }
        )
    }

    /**
     * My posts screen
     */
    composable("my_posts") {
        LogoutListenerAuthenticated(navController = navController)
        // Same list pattern as history: back pops, and a post tap pushes post/{id} above this
        // screen.
        MyPostsScreen(
            onBack = {
                navController.popBackStack()
            },
            onPostClick = { postId ->
                navController.navigate("post/$postId")
            }
        )
    }

    /**
     * Followers screen
     */
    composable("followers") {
        LogoutListenerAuthenticated(navController = navController)
        // The clicked id is compared with the signed-in user's uid when the tap happens, not when
        // the screen is composed, so the check follows whichever account is current.
        FollowersScreen(
            onBack = {
                navController.popBackStack()
            },
            onUserClick = { userId ->
                val currentUser = FirebaseAuth.getInstance().currentUser
                if (userId == currentUser?.uid) {
                    // An own entry opens mypage instead of user_profile; this pushes a fresh
                    // mypage entry on top of followers rather than popping back to an existing
                    // one.
                    navController.navigate("mypage")
                } else {
                    // When nobody is signed in, currentUser?.uid is null, so any non-null id takes
                    // this branch. The id goes into the path unescaped, e.g. abc becomes
                    // user_profile/abc.
                    navController.navigate("user_profile/$userId")
                }
            }
        )
    }

    /**
     * Following screen
     */
    composable("following") {
        LogoutListenerAuthenticated(navController = navController)
        // Same self-check as followers: a tap on one's own row opens mypage instead of a profile
        // route.
        FollowingScreen(
            onBackClick = {
                navController.popBackStack()
            },
            onUserClick = { userId ->
                val currentUser = FirebaseAuth.getInstance().currentUser
                if (userId == currentUser?.uid) {
                    navController.navigate("mypage")
                } else {
                    navController.navigate("user_profile/$userId")
                }
            }
        )
    }

    /**
     * Visitors screen
     */
    composable("visitors") {
        LogoutListenerAuthenticated(navController = navController)
        // Besides the self-check on user taps, this screen can push my_visit_history, which
        // repeats the same user-click rule.
        VisitorsScreen(
            onBackClick = {
                navController.popBackStack()
            },
            onUserClick = { userId ->
                val currentUser = FirebaseAuth.getInstance().currentUser
                if (userId == currentUser?.uid) {
                    navController.navigate("mypage")
                } else {
                    navController.navigate("user_profile/$userId")
                }
            },
            onVisitHistoryClick = {
                navController.navigate("my_visit_history")
            }
        )
    }

    /**
     * My visit history screen
     */
    composable("my_visit_history") {
        LogoutListenerAuthenticated(navController = navController)
        MyVisitHistoryScreen(
            onBackClick = {
                navController.popBackStack()
            },
            onUserClick = { userId ->
                val currentUser = FirebaseAuth.getInstance().currentUser
                if (userId == currentUser?.uid) {
                    // Self-check again, so the visit list never opens user_profile for the current
                    // account while signed in.
                    navController.navigate("mypage")
                } else {
                    navController.navigate("user_profile/$userId")
                }
            }
        )
    }

    /**
     * Liked posts screen
     */
    composable("liked_posts") {
        LogoutListenerAuthenticated(navController = navController)
        // Liked, commented and saved lists share one shape: back pops one entry and a post tap
        // pushes post/{id}.
        LikedPostsScreen(
            onBack = {
                navController.popBackStack()
            },
            onPostClick = { postId ->
                navController.navigate("post/$postId")
            }
        )
    }

    /**
     * Commented posts screen
     */
    composable("commented_posts") {
        LogoutListenerAuthenticated(navController = navController)
        CommentedPostsScreen(
            onBack = {
                navController.popBackStack()
            },
            onPostClick = { postId ->
                navController.navigate("post/$postId")
            }
        )
    }

    /**
     * Saved posts screen
     */
    composable("saved_posts") {
        LogoutListenerAuthenticated(navController = navController)
        // Callback names differ between screens (onBack versus onBackClick), but every back
        // callback in this section pops exactly one entry.
        SavedPostsScreen(
            onBackClick = {
                navController.popBackStack()
            },
            onPostClick = { postId ->
                navController.navigate("post/$postId")
            }
        )
    }

    /**
     * User profile screen (view other users)
     */
    composable(
        route = "user_profile/{userId}",
        arguments = listOf(navArgument("userId") { type = NavType.StringType })
    ) { backStackEntry ->
        LogoutListenerAuthenticated(navController = navController)
        // userId is declared StringType and read from the entry's arguments; if the bundle or the
        // key is missing, let is skipped and only the listener is composed, leaving the
        // destination blank.
        backStackEntry.arguments?.getString("userId")?.let { userId ->
            OtherUserProfileScreen(
                userId = userId,
                onBack = {
                    navController.popBackStack()
                },
                onSendMessage = { targetUserId ->
                    try {
                        // NavController.navigate throws IllegalArgumentException when no
                        // destination matches the route, which is the failure this catch turns
                        // into a fallback.
                        navController.navigate("chat/new/$targetUserId")
                    } catch (e: Exception) {
                        Log.e("Navigation", "Failed to navigate to chat", e)
                        // The fallback resets to the main route: popUpTo main with inclusive
                        // removes the existing main entry and everything above it before pushing a
                        // new one, e.g. main, mypage, followers, user_profile/x becomes just main.
                        navController.navigate("main") {
                            popUpTo("main") { inclusive = true }
                        }
                    }
                },
                onBlock = { targetUserId ->
                    try {
                        // Blocking performs no navigation; the handler writes the target id to the
                        // debug log and the profile stays open.
                        Log.d("Navigation", "Block user: $targetUserId")
                    } catch (e: Exception) {
                        Log.e("Navigation", "Failed to block user", e)
                    }
                },
                onReport = { targetUserId ->
                    navController.navigate("report/user/$targetUserId")
                },
                onPostClick = { postId ->
                    navController.navigate("post/$postId")
                }
            )
        }
    }
}
