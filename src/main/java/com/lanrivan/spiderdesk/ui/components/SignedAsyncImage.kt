/*
 * Displays a remote image with Coil, and when the service reports the URL as a CDN URL, swaps in a
 * signed URL fetched in a coroutine. The URL to load lives in Compose state keyed on url, so a new
 * url first resets it to the raw value and then the effect runs again. When a signed URL arrives,
 * the state change causes recomposition and builds a new ImageRequest, so the raw URL may be
 * requested before the signed one. The loading and error slots both show the placeholder image if
 * one is given, otherwise an empty full-size box.
 */
package com.lanrivan.spiderdesk.ui.components

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.lanrivan.spiderdesk.di.ApplicationEntryPoint
import dagger.hilt.android.EntryPointAccessors

/**
 * AsyncImage를 래퍼로 제공하며 CDN URL을 자동으로 Signed URL로 변환
 * - URL이 CDN이 아니거나 변환 실패 시 원본 URL 사용
 */
@Composable
fun SignedAsyncImage(
    url: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    placeholder: String? = null
) {
    val context = LocalContext.current
    // With no keys, the entry-point lookup runs once for this composable instance, not on every
    // recomposition.
    val signedUrlService = remember {
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            ApplicationEntryPoint::class.java
        ).signedUrlService()
    }

    // Signed URL 캐시 (원본 URL을 키로 사용)
    var signedUrl by remember(url) { mutableStateOf(url) }

    // 이미지 URL이 변경될 때마다 Signed URL 획득 시도
    LaunchedEffect(url) {
        // Non-CDN URLs skip signing, so the state keeps the raw url.
        if (signedUrlService.isCdnUrl(url)) {
            Log.d("SignedAsyncImage", "🔄 CDN URL 변환 시작: $url")

            // If url changes, the effect is cancelled, so a late result for an old URL cannot
            // overwrite the new one.
            val result = signedUrlService.getSignedUrl(url)
            // On success the state holds the signed URL; on failure it keeps the raw url, so the
            // image still tries the unsigned address.
            result.onSuccess { newSignedUrl ->
                signedUrl = newSignedUrl
                // Only the first 100 characters are logged, which keeps long signed query strings
                // short in the log.
                Log.d("SignedAsyncImage", "✅ Signed URL 완료: ${newSignedUrl.take(100)}...")
            }.onFailure { error ->
                // 변환 실패해도 원본 URL 유지
                Log.e("SignedAsyncImage", "❌ Signed URL 실패, 원본 유지: $url", error)
            }
        }
    }

    // Coil ImageRequest 생성
    val imageRequest = ImageRequest.Builder(context)
        .data(signedUrl)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .build()

    // The subcompose variant lets the loading and error slots be full composables.
    SubcomposeAsyncImage(
        model = imageRequest,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
        loading = {
            // 로딩 중 플레이스홀더
            if (placeholder != null) {
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(placeholder)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .build(),
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale
                )
            } else {
                Box(modifier = Modifier.fillMaxSize())
            }
        },
        error = {
            // 에러 시 폴백
            Log.e("SignedAsyncImage", "❌ 이미지 로드 실패: $signedUrl")
            if (placeholder != null) {
                // The placeholder request sets only the memory cache policy, so disk caching stays
                // at Coil's default.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(placeholder)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .build(),
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale
                )
            } else {
                Box(modifier = Modifier.fillMaxSize())
            }
        }
    )
}
