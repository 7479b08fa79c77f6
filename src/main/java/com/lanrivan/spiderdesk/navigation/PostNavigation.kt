/*
 * Registers the post destinations of a Compose navigation graph: post detail, a write-type
 * chooser, the story, video, market and legacy write screens, a market edit screen and a generic
 * report screen. Detail loads its post through a Hilt view model keyed by the route's postId and
 * shows a spinner until the post is non-null. Screens pass data through saved state handles.
 * Detail stores a post under "bump_up_post" on its own entry before opening the edit route, and
 * every write screen stores its outcome under "post_write_result" on the entry below it before
 * popping. The chooser replaces itself with the chosen write route.
 */
package com.lanrivan.spiderdesk.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.detail.PostDetailScreen
import com.lanrivan.spiderdesk.feature.post.write.MarketWriteScreen
import com.lanrivan.spiderdesk.feature.post.write.PostWriteScreen
import com.lanrivan.spiderdesk.feature.post.write.StoryWriteScreen
import com.lanrivan.spiderdesk.feature.post.write.VideoWriteScreen
import com.lanrivan.spiderdesk.feature.post.write.WriteType
import com.lanrivan.spiderdesk.feature.post.write.WriteTypeSelectorDialog
import com.lanrivan.spiderdesk.feature.report.ReportScreen

/**
 * Builds the post routes on the given graph; all navigation inside them goes through the passed
 * navController.
 */
fun NavGraphBuilder.postNavigation(navController: NavController) {
    composable(
        "post/{postId}",
        arguments = listOf(navArgument("postId") { type = NavType.StringType }),
    ) { backStackEntry ->
        val postId = backStackEntry.arguments?.getString("postId") ?: return@composable
        // hiltViewModel scopes the view model to this back stack entry, so two stacked detail
        // screens each hold their own post.
        val postDetailNavViewModel = hiltViewModel<PostDetailNavViewModel>()
        val post by postDetailNavViewModel.post.collectAsState()

        // Keyed on postId, so the load runs once per id and not on every recomposition.
        LaunchedEffect(postId) {
            postDetailNavViewModel.loadPost(postId)
        }

        // post is a delegated property and cannot be smart cast, hence the !! below after this
        // null check.
        if (post != null) {
            PostDetailScreen(
                post = post!!,
                onBack = { navController.popBackStack() },
                onProfileClick = { uid ->
                    val myUid = com.google.firebase.auth.FirebaseAuth.getInstance().currentUser?.uid
                    if (uid == myUid) {
                        // The tapped uid is compared with the signed-in Firebase user. With nobody
                        // signed in, myUid is null, so a non-null uid always goes to user_profile.
                        navController.navigate("mypage")
                    } else {
                        navController.navigate("user_profile/$uid")
                    }
                },
                onStartChat = { sellerUserId, _ ->
                    navController.navigate("chat/new/$sellerUserId")
                },
                onSubscribe = { editPost ->
                    navController.currentBackStackEntry?.savedStateHandle?.set("bump_up_post", editPost)
                    navController.navigate("market/edit/${editPost.id}")
                },
                onNavigateToReport = { reportPostId ->
                    navController.navigate("report/post/$reportPostId")
                },
            )
        } else {
            // Shown for as long as post stays null, including when no post is ever emitted.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp))
            }
        }
    }

    // The chooser is a dialog-style destination whose only job is to route to one write screen.
    composable("post/write") {
        // Back does the same as dismissing the dialog: it removes the chooser entry.
        BackHandler { navController.popBackStack() }
        WriteTypeSelectorDialog(
            onDismiss = { navController.popBackStack() },
            onTypeSelected = { type ->
                when (type) {
                    // popUpTo inclusive drops the chooser itself. For a stack of home, post/write,
                    // picking STORY leaves home, story/write, so home becomes the previous entry
                    // that receives the write result.
                    WriteType.STORY -> navController.navigate("story/write") {
                        popUpTo("post/write") { inclusive = true }
                    }
                    WriteType.VIDEO -> navController.navigate("video/write") {
                        popUpTo("post/write") { inclusive = true }
                    }
                    WriteType.MARKET -> navController.navigate("market/write") {
                        popUpTo("post/write") { inclusive = true }
                    }
                }
            },
        )
    }

    // Each write destination gets its own PostWriteNavViewModel, used here only to hand its
    // postRepository to the screen.
    composable("story/write") {
        val postWriteNavViewModel = hiltViewModel<PostWriteNavViewModel>()
        // The result is set on previousBackStackEntry before popBackStack. After the pop, that
        // property would point to a different entry.
        StoryWriteScreen(
            onBackClick = { success ->
                navController.previousBackStackEntry?.savedStateHandle?.set("post_write_result", success)
                navController.popBackStack()
            },
            postRepository = postWriteNavViewModel.postRepository,
        )
    }

    composable("video/write") {
        val postWriteNavViewModel = hiltViewModel<PostWriteNavViewModel>()
        VideoWriteScreen(
            onBackClick = { success ->
                navController.previousBackStackEntry?.savedStateHandle?.set("post_write_result", success)
                navController.popBackStack()
            },
            postRepository = postWriteNavViewModel.postRepository,
        )
    }

    composable("market/write") {
        val postWriteNavViewModel = hiltViewModel<PostWriteNavViewModel>()
        MarketWriteScreen(
            onBackClick = { success ->
                navController.previousBackStackEntry?.savedStateHandle?.set("post_write_result", success)
                navController.popBackStack()
            },
            postRepository = postWriteNavViewModel.postRepository,
        )
    }

    composable(
        "market/edit/{postId}",
        arguments = listOf(navArgument("postId") { type = NavType.StringType }),
    ) { backStackEntry ->
        val postWriteNavViewModel = hiltViewModel<PostWriteNavViewModel>()
        val postId = backStackEntry.arguments?.getString("postId") ?: return@composable
        // Detail put the post under bump_up_post on its own entry, which is the previous entry
        // here. Reached any other way, editPost is null and the screen gets no post to edit.
        val editPost = navController.previousBackStackEntry
            ?.savedStateHandle?.get<Post>("bump_up_post")
        MarketWriteScreen(
            onBackClick = { success ->
                navController.previousBackStackEntry?.savedStateHandle?.set("post_write_result", success)
                navController.popBackStack()
            },
            postRepository = postWriteNavViewModel.postRepository,
            editPost = editPost,
        )
    }

    // Nothing in this graph navigates here; the chooser only targets the story, video and market
    // routes.
    composable("post/write/legacy") {
        val postWriteNavViewModel = hiltViewModel<PostWriteNavViewModel>()
        PostWriteScreen(
            onBackClick = { success ->
                navController.previousBackStackEntry?.savedStateHandle?.set("post_write_result", success)
                navController.popBackStack()
            },
            postRepository = postWriteNavViewModel.postRepository,
        )
    }

    // Detail reaches this destination as report/post/{id}. The targetType string is passed to
    // ReportScreen unchanged.
    composable(
        "report/{targetType}/{targetId}",
        arguments = listOf(
            navArgument("targetType") { type = NavType.StringType },
            navArgument("targetId") { type = NavType.StringType },
        ),
    ) { backStackEntry ->
        val targetType = backStackEntry.arguments?.getString("targetType") ?: "post"
        // Without a targetId the destination renders nothing.
        val targetId = backStackEntry.arguments?.getString("targetId") ?: return@composable
        ReportScreen(
            reportType = targetType,
            targetId = targetId,
            onBack = { navController.popBackStack() },
        )
    }
}
