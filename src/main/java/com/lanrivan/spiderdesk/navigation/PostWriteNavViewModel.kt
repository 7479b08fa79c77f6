package com.lanrivan.spiderdesk.navigation

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.PostRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * 게시물 작성 화면을 위한 ViewModel
 */
@HiltViewModel
class PostWriteNavViewModel @Inject constructor(
    val postRepository: PostRepository
) : ViewModel()
