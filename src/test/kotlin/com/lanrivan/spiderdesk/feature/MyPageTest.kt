package com.lanrivan.spiderdesk.feature

import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.data.AppGraph
import com.lanrivan.spiderdesk.data.CoinWalletRepository
import com.lanrivan.spiderdesk.data.SocialRepository
import com.lanrivan.spiderdesk.data.unique
import com.lanrivan.spiderdesk.feature.me.FollowersViewModel
import com.lanrivan.spiderdesk.feature.me.FollowingViewModel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppRunner::class)
class MyPageTest {
    private val graph = AppGraph()

    @Test
    fun dailyRewardIsPaidOnceADay() = runBlocking {
        graph.signIn(unique("coins"))
        val wallets = CoinWalletRepository(graph.auth, graph.db, graph.context)

        val first = wallets.claimDailyReward()
        val second = wallets.claimDailyReward()

        assertTrue(first.message, first.success)
        assertFalse(second.success)
        assertEquals(first.reward.toDouble(), wallets.getCurrentUserWallet()!!.balance.toDouble(), 0.0)
    }

    @Test
    fun followingShowsInBothLists() = runBlocking {
        val star = graph.signIn(unique("star"))
        graph.db.collection("users").document(star).set(mapOf("nickname" to "Star", "followers" to 0L, "following" to 0L)).await()
        val fan = graph.signIn(unique("fan"))
        graph.db.collection("users").document(fan).set(mapOf("nickname" to "Fan", "followers" to 0L, "following" to 0L)).await()
        val social = SocialRepository(graph.db, graph.auth)
        val followers = FollowersViewModel(social)
        val following = FollowingViewModel(social)

        social.followUser(star).getOrThrow()

        assertEquals(listOf(star), following.getFollowing(fan).getOrThrow().map { it.userId })
        assertEquals(listOf(fan), followers.socialRepository.getFollowers(star).getOrThrow().map { it.userId })
        following.unfollowUser(star).getOrThrow()
        assertTrue(following.getFollowing(fan).getOrThrow().isEmpty())
        assertTrue(followers.socialRepository.getFollowers(star).getOrThrow().isEmpty())
    }
}
