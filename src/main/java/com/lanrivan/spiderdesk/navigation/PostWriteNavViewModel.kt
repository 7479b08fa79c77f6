package com.lanrivan.spiderdesk.navigation

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.PostRepository
import javax.inject.Inject

/**
 * 게시물 작성 화면을 위한 ViewModel
 */
class PostWriteNavViewModel @Inject constructor(
    val postRepository: PostRepository
) : ViewModel()
