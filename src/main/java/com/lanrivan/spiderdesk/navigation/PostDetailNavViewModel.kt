/*
 * Holds one post for a detail screen: loadPost fetches it by id from PostRepository on
 * viewModelScope, converts it with toUiWithProfile, and publishes it through the read-only post
 * flow, which starts as null.
 */
package com.lanrivan.spiderdesk.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrivan.spiderdesk.data.PostRepository
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.toUiWithProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PostDetailNavViewModel @Inject constructor(
    private val postRepository: PostRepository
) : ViewModel() {
    private val _post = MutableStateFlow<Post?>(null)
    val post: StateFlow<Post?> = _post.asStateFlow()

    fun loadPost(postId: String) {
        viewModelScope.launch {
            // Any exception from the fetch becomes null, so a failed load resets post to null;
            // overlapping calls each write, and the last to finish wins.
            val p = runCatching { postRepository.get(postId) }.getOrNull()
            _post.value = p?.toUiWithProfile(postRepository)
        }
    }
}
