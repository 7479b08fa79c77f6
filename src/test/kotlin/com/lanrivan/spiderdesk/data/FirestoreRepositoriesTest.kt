package com.lanrivan.spiderdesk.data

import android.os.Looper
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.notification.PushFcmTokenManager
import com.lanrivan.spiderdesk.data.model.UserPreferences
import com.lanrivan.spiderdesk.register.RegisterForm
import com.lanrivan.spiderdesk.register.RegisterRepository
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.lanrivan.spiderdesk.AppRunner
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class FirestoreRepositoriesTest {
    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()

    private suspend fun signUp(email: String = "u${System.nanoTime()}@spider.test"): String =
        auth.createUserWithEmailAndPassword(email, "secret1").await().user!!.uid

    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun feedPagesAreFilteredOrderedAndLimited() = runTest {
        suspend fun post(id: String, second: Long, public: Boolean = true, deleted: Boolean = false) =
            db.collection("posts").document(id).set(mapOf(
                "id" to id, "userId" to "author", "content" to "post $id", "isPublic" to public, "public" to public,
                "isDeleted" to deleted, "isHidden" to false, "timePosted" to Timestamp(second, 0),
            )).await()
        post("a", 1); post("b", 3); post("c", 4, public = false); post("d", 5, deleted = true); post("e", 2)
        val source = PostPreviewPagingSource(db)

        val first = source.load(LoadParams.Refresh(null, 2, false)) as LoadResult.Page
        assertEquals(listOf("b", "e"), first.data.map { it.id })
        val next = source.load(LoadParams.Append(first.nextKey!!, 2, false)) as LoadResult.Page
        assertEquals(listOf("a"), next.data.map { it.id })
    }

    @Test
    fun followCountsMoveByIncrement() = runTest {
        val star = signUp()
        db.collection("users").document(star).set(mapOf("followers" to 0L, "following" to 0L)).await()
        val repo = SocialRepository(db, auth)
        suspend fun fan() = signUp().also { db.collection("users").document(it).set(mapOf("following" to 0L)).await() }
        val first = fan()
        repo.followUser(star).getOrThrow()
        fan()
        repo.followUser(star).getOrThrow()
        repo.unfollowUser(star).getOrThrow()

        assertEquals(1L, db.collection("users").document(star).get().await().getLong("followers"))
        assertEquals(1L, db.collection("users").document(first).get().await().getLong("following"))
    }

    @Test
    fun aRepeatedFollowAndASaveOfAnOlderProfileLeaveTheCountsRight() = runTest {
        val starEmail = "star${System.nanoTime()}@spider.test"
        val star = signUp(starEmail)
        db.collection("users").document(star).set(mapOf("nickname" to "Star", "followers" to 0L, "following" to 0L)).await()
        val profiles = AppGraph().run { UserProfileRepository(auth, db, storage, cache) }
        val loaded = profiles.getCurrentUserProfile().getOrThrow()!!
        val fan = signUp()
        db.collection("users").document(fan).set(mapOf("following" to 0L)).await()
        val social = SocialRepository(db, auth)
        suspend fun count(uid: String, field: String) = db.collection("users").document(uid).get().await().getLong(field)

        social.followUser(star).getOrThrow()
        social.followUser(star).getOrThrow()
        assertEquals(1L, count(star, "followers"))
        assertEquals(1L, count(fan, "following"))

        auth.signInWithEmailAndPassword(starEmail, "secret1").await()
        profiles.updateUserProfile(loaded.copy(bio = "Hello")).getOrThrow()
        assertEquals(1L, count(star, "followers"))
    }

    @Test
    fun blockListListenerSeesLaterWrites() = runTest {
        signUp()
        val repo = BlockRepository(db, auth)
        idleMain()
        assertEquals(emptySet<String>(), repo.blockedUserIds.value)

        repo.blockUser("troll", "troll", "Troll", "").getOrThrow()
        idleMain()
        assertEquals(setOf("troll"), repo.blockedUserIds.value)

        repo.unblockUser("troll").getOrThrow()
        idleMain()
        assertEquals(emptySet<String>(), repo.blockedUserIds.value)
    }

    @Test
    fun handleIsReservedOnceByTheTransaction() = runTest {
        val repo = RegisterRepository(auth, db)
        fun form(handle: String) = RegisterForm.initial(displayName = "Neo", email = "neo@spider.test").copy(handle = handle)
        val first = signUp()
        repo.reserveHandleAndSaveProfile(form("Web.Spinner"))
        assertFalse(repo.isHandleAvailable("web.spinner"))
        assertEquals("web.spinner", db.collection("users").document(first).get().await().getString("handleLower"))

        val second = signUp()
        val failure = runCatching { repo.reserveHandleAndSaveProfile(form("WEB.spinner")) }.exceptionOrNull()
        assertTrue(failure is IllegalStateException)
        assertFalse(db.collection("users").document(second).get().await().exists())
    }

    @Test
    fun preferencesRoundTripThroughPropertyNames() = runTest {
        val repo = UserPreferencesRepository(db)
        val prefs = UserPreferences(
            userId = "prefs-1", homeCountry = "JP", selectedCountries = listOf("JP", "KR"),
            categoryFilters = mapOf("JOB" to false), locationRadius = 10, showVerifiedOnly = true, createdAt = 5L,
        )
        repo.saveUserPreferences(prefs).getOrThrow()
        assertEquals(prefs, repo.getUserPreferences("prefs-1").getOrThrow())
        assertEquals(10L, db.collection("user_preferences").document("prefs-1").get().await().getLong("locationRadius"))

        repo.updateSelectedCountries("prefs-1", listOf("US")).getOrThrow()
        assertEquals(listOf("US"), repo.getUserPreferences("prefs-1").getOrThrow()!!.selectedCountries)
    }

    @Test
    fun anInviteByPhoneNumberReachesTheUserWithThatNumber() = runTest {
        val invited = signUp()
        val phone = "+8210${System.nanoTime() % 100_000_000}"
        db.collection("users").document(invited).set(mapOf("phoneNumber" to phone)).await()
        signUp()   // the inviter
        PushFcmTokenManager(ApplicationProvider.getApplicationContext(), auth, db).sendInviteLinkPush(phone, "Ann", "CODE1").getOrThrow()
        val sent = db.collection("notifications").whereEqualTo("userId", invited).get().await()
        assertEquals("app_invite", sent.documents.single().getString("type"))
    }
}
