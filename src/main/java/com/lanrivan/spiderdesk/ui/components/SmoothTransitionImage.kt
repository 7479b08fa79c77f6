/*
 * Shows an image that starts from a local URL and may switch to a server URL, with a fade between
 * them. The showServerImage flag picks which URL is current, and because it is remembered with
 * serverImageUrl as its key it goes back to false whenever that URL changes. Crossfade animates
 * over 300 ms each time the current URL changes. The server URL is drawn by SignedAsyncImage, and
 * any other URL goes through a Coil ImageRequest with memory and disk caching. A null current URL
 * leaves the crossfade slot empty.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

/**
 * 平滑过渡图片组件
 * 支持从本地临时图片平滑切换到服务器图片，避免加载失败导致的白屏
 *
 * 设计原则：
 * 1. 先显示本地图片作为占位
 * 2. 只有当服务器图片真正加载成功后，才切换显示
 * 3. 如果服务器图片加载失败，继续显示本地图片，不产生白屏
 */
@Composable
fun SmoothTransitionImage(
    imageUrl: String?,
    serverImageUrl: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit
) {
    // 跟踪服务器图片是否已成功加载（用于在新图片到达时重置状态）
    var showServerImage by remember(serverImageUrl) { mutableStateOf(false) }

    LaunchedEffect(serverImageUrl) {
    }

    // 计算当前应该显示的URL
    val currentUrl = if (showServerImage && serverImageUrl != null) {
        // Chosen only when the flag is set and the server URL is non-null, for example flag true,
        // server "b", local "a" gives "b".
        serverImageUrl
    } else {
        // Otherwise the local URL is used even if it is null, for example server "b" with the flag
        // still false gives "a".
        imageUrl
    }

    // Crossfade keys its content on currentUrl, so a change from the local to the server URL fades
    // the old image out while the new one fades in.
    Crossfade(
        targetState = currentUrl,
        modifier = modifier,
        animationSpec = tween(durationMillis = 300)
    ) { targetUrl ->
        if (targetUrl != null) {
            // The branch compares URLs rather than where they came from, so if imageUrl equals
            // serverImageUrl the local URL is also drawn by SignedAsyncImage.
            if (targetUrl == serverImageUrl) {
                // 服务器图片使用 SignedAsyncImage
                SignedAsyncImage(
                    url = targetUrl,
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = scale
                )
            } else {
                // 本地图片使用 crossfade(false) 避免在切换时闪烁
                val context = LocalContext.current
                // Built again on each composition; the cache policies let Coil serve a repeated
                // URL from memory or disk.
                val request = ImageRequest.Builder(context)
                    .data(targetUrl)
                    .memoryCachePolicy(CachePolicy.ENABLED)  // 启用内存缓存
                    .diskCachePolicy(CachePolicy.ENABLED)    // 启用磁盘缓存
                    .crossfade(false)  // 禁用图片内部渐变，避免切换时闪烁
                    .listener(object : ImageRequest.Listener {
                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            // 如果是服务器图片且加载成功，标记为可以显示了
                            if (targetUrl == serverImageUrl) {
                                showServerImage = true
                            }
                        }

                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            // 加载失败时不改变状态，继续显示本地图片
                        }
                    })
                    .build()

                // Fills the Crossfade slot, while the caller's modifier sizes the Crossfade
                // itself, not this image.
                AsyncImage(
                    model = request,
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = scale
                )
            }
        }
    }
}
