package com.lanrivan.spiderdesk.data

import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.paging.PagingSource
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.lanrivan.spiderdesk.AppRunner
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class PostRepositoryTest {
    private val graph = AppGraph()

    private fun photo(name: String): Uri {
        val file = File(graph.context.cacheDir, "$name.jpg")
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file)
        return Uri.fromFile(file)
    }

    @Test
    fun postWithTwoImagesIsListedInTheFeed() = runBlocking {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val uid = graph.signIn(unique("erin"))

        graph.posts.createPost(graph.context, "two photos", listOf(photo("a"), photo("b")), hashtags = listOf("cats"))

        val postId = graph.db.collection("posts").whereEqualTo("userId", uid).get().await().documents.single().id
        val stored = graph.posts.get(postId)!!
        assertEquals(2, stored.imageUrls.size)
        assertTrue(stored.imageUrls.all { it.isNotEmpty() })
        val page = FirestorePostsPagingSource(graph.db, graph.posts, listOf("story"), null)
            .load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page
        val listed = page.data.single { it.id == postId }
        assertEquals("two photos", listed.content)
        assertEquals(stored.imageUrls, listed.imageUrls)
    }
}
