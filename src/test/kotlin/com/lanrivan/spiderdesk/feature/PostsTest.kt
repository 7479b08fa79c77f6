package com.lanrivan.spiderdesk.feature

import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.PagingSource
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.data.AppGraph
import com.lanrivan.spiderdesk.data.FirestorePostsPagingSource
import com.lanrivan.spiderdesk.data.unique
import com.lanrivan.spiderdesk.feature.post.write.SubmitStoryPost
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class PostsTest {
    private val graph = AppGraph()

    @Test
    fun storyWrittenThroughTheWriterIsFirstInTheFeedAndCanBeLiked() = runBlocking {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        graph.signIn(unique("story"))
        val file = File(graph.context.cacheDir, "story.jpg")
        ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", file)
        var result: Boolean? = null

        SubmitStoryPost(
            graph.posts, graph.context, { result = it }, SnackbarHostState(), mutableStateOf(false),
            mutableStateOf("  hello feed  "), mutableStateOf(listOf(Uri.fromFile(file))),
            mutableStateOf(listOf("first")), mutableStateOf("")
        ).invoke()

        assertEquals(true, result)
        val page = FirestorePostsPagingSource(graph.db, graph.posts, listOf("story"), null)
            .load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page
        val top = page.data.first()
        assertEquals("hello feed", top.content)
        assertEquals(1, top.imageUrls.size)
        assertEquals(Pair(true, 1), graph.posts.toggleLike(top.id))
        assertTrue(graph.posts.get(top.id)!!.let { it.likeCount == 1 })
    }
}
