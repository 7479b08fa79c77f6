/*
 * Renders one page of a three-page social pager: page 0 lists followers, page 1 lists followed
 * users and page 2 lists visitors. The loading flag and the three user lists arrive as shared
 * MutableState holders. Reading their value during composition makes the page recompose when they
 * change. Follow-button clicks are passed to followUser or unfollowUser together with the scope,
 * view model, pager state and list states, so those calls can update the same holders this page
 * reads. While loading is true, a spinner takes the place of every page.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.People
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.model.SocialUserInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the shared states and callbacks once, then invoke is called with each page index the pager
 * shows.
 */
class SocialScreenPagerContent(
    private val onUserClick: (String) -> Unit,
    private val isLoadingState: MutableState<Boolean>,
    private val followersState: MutableState<List<SocialUserInfo>>,
    private val scope: CoroutineScope,
    private val viewModel: SocialViewModel,
    private val pagerState: PagerState,
    private val followingState: MutableState<List<SocialUserInfo>>,
    private val visitorsState: MutableState<List<SocialUserInfo>>
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        val localPage = page
        // Branches are checked in order, so loading comes first; if loading is false and page is
        // outside 0 to 2, no branch matches and the page stays blank.
        when {
            // Checked before the page index so that a spinner covers followers, following and
            // visitors alike until loading turns false.
            isLoadingState.value -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp)
                        )
                        Text(
                            text = "Loading...",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }

            localPage == 0 -> {
                // An empty list shows a placeholder instead of a list with no rows.
                if (followersState.value.isEmpty()) {
                    EmptySocialState(
                        icon = Icons.Outlined.PersonAdd,
                        title = "No followers yet",
                        subtitle = "Connect with more people!"
                    )
                } else {
                    SocialUserList(
                        users = followersState.value,
                        onUserClick = onUserClick,
                        showFollowInfo = true,
                        onFollowClick = { userId ->
                            val user = followersState.value.find { it.userId == userId }
                            if (user?.isFollowingBack == true) {
                                // Unfollowing gets both list states and the pager state, while
                                // following gets only the followers state.
                                unfollowUser(
                                    scope,
                                    viewModel,
                                    pagerState,
                                    followingState,
                                    followersState,
                                    userId
                                )
                            } else {
                                followUser(
                                    scope,
                                    viewModel,
                                    followersState,
                                    userId
                                )
                            }
                        }
                    )
                }
            }

            // Every entry here is a user already followed, so the follow button always calls
            // unfollowUser without checking isFollowingBack.
            localPage == 1 -> {
                if (followingState.value.isEmpty()) {
                    EmptySocialState(
                        icon = Icons.Outlined.People,
                        title = "Not following anyone",
                        subtitle = "Follow people you're interested in!"
                    )
                } else {
                    SocialUserList(
                        users = followingState.value,
                        onUserClick = onUserClick,
                        showFollowInfo = true,
                        onFollowClick = { userId ->
                            unfollowUser(
                                scope,
                                viewModel,
                                pagerState,
                                followingState,
                                followersState,
                                userId
                            )
                        }
                    )
                }
            }

            localPage == 2 -> {
                if (visitorsState.value.isEmpty()) {
                    EmptySocialState(
                        icon = Icons.Outlined.Visibility,
                        title = "No visitors yet",
                        subtitle = "Share your profile with others!"
                    )
                } else {
                    // No onFollowClick is passed, so visitor rows get no follow action, and they
                    // show visit info instead of follow info.
                    SocialUserList(
                        users = visitorsState.value,
                        onUserClick = onUserClick,
                        showVisitInfo = true
                    )
                }
            }
        }
    }
}
