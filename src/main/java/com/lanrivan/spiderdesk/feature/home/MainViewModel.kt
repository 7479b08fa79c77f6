/*
 * Loads the signed-in user's country from their Firestore users document into a state flow. Each
 * category paging flow restarts its repository query when that country changes and caches pages in
 * the view model scope. The preview flow does not depend on country. A replayed shared flow
 * carries refresh signals from post creation, forced refresh and deletion to its collectors.
 */
package com.lanrivan.spiderdesk.feature.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.data.PostRepository
import com.lanrivan.spiderdesk.data.UserPreferencesRepository
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.PostPreview
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

@HiltViewModel
class MainViewModel @Inject constructor(
    val repo: PostRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
    private val auth: FirebaseAuth,
    private val db: FirebaseFirestore
) : ViewModel() {
    // Shared state for user country
    private val _userCountry = MutableStateFlow<String?>(null)
    /**
     * Starts at null, so each category flow first queries with a null country and then queries
     * again once a different value arrives.
     */
    val userCountry: StateFlow<String?> = _userCountry.asStateFlow()

    // 사용자 국가 정보를 Firebase에서 가져오기
    private fun fetchUserCountry() {
        // With no signed-in user nothing is fetched and the country stays null.
        val userId = auth.currentUser?.uid
        if (userId != null) {
            viewModelScope.launch {
                try {
                    val userDoc = db.collection("users").document(userId).get().await()
                    // A missing field gives null; because a state flow skips values equal to the
                    // current one, the country-based flows are not restarted in that case.
                    val country = userDoc.getString("country")
                    _userCountry.value = country
                    Log.d("MainViewModel", "User country fetched: $country")
                } catch (e: Exception) {
                    // On failure the previous country value, initially null, is kept.
                    Log.e("MainViewModel", "Failed to fetch user country", e)
                }
            }
        }
    }

    init {
        fetchUserCountry()
    }

    // 메인 화면용 Paging Flow
    @OptIn(ExperimentalCoroutinesApi::class)
    val pagingFlow: Flow<PagingData<Post>> =
        _userCountry.flatMapLatest { country ->
            repo.pagedPosts(categories = listOf("story", "market"), country = country)
        }.cachedIn(viewModelScope)

    /**
     * Separate from pagingFlow, with its own upstream collection and its own cache, though it
     * requests the same categories.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val storyPagingFlow: Flow<PagingData<Post>> =
        _userCountry.flatMapLatest { country ->
            repo.pagedPosts(categories = listOf("story", "market"), country = country)
        }.cachedIn(viewModelScope)

    @OptIn(ExperimentalCoroutinesApi::class)
    val jobPagingFlow: Flow<PagingData<Post>> =
        _userCountry.flatMapLatest { country ->
            repo.pagedPosts(categories = listOf("job"), country = country)
        }.cachedIn(viewModelScope)

    @OptIn(ExperimentalCoroutinesApi::class)
    val tradePagingFlow: Flow<PagingData<Post>> =
        _userCountry.flatMapLatest { country ->
            repo.pagedPosts(categories = listOf("trade"), country = country)
        }.cachedIn(viewModelScope)

    // Post Preview Paging Flow
    val previewPagingFlow: Flow<PagingData<PostPreview>> = repo.pagedPostPreviews()
        .cachedIn(viewModelScope)

    // 새로고침 트리거용 SharedFlow
    private val _refreshTrigger = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1)
    /**
     * The last trigger is replayed, so one sent while the feed is off screen (a post written on
     * another route) reaches the feed when it shows again.
     */
    val refreshTrigger: SharedFlow<Unit> = _refreshTrigger.asSharedFlow()

    fun onNewPostCreated() {
        // With replay 1 and one extra buffer slot, tryEmit returns without suspending, and its
        // result is ignored.
        _refreshTrigger.tryEmit(Unit)
    }

    fun forceRefresh() {
        _refreshTrigger.tryEmit(Unit)
    }

    fun onPostDeleted() {
        viewModelScope.launch {
            // 약간의 지연 후 새로고침 트리거
            delay(500)
            // Emits after a 500 ms wait; if the view model is cleared during the wait, the scope
            // is cancelled and no trigger is sent.
            _refreshTrigger.tryEmit(Unit)
        }
    }
}
