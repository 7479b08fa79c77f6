package com.lanrivan.spiderdesk.feature.post.write.components

import android.net.Uri
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

/**
 * Holds the attachment previews as shared composable lambdas, each created once for this object
 * and reused by every composition. None of them captures outer values, so one instance can serve
 * every caller. lambda_1 shows an image at 80dp with 8dp rounded corners, cropped to fill.
 * lambda_2 to lambda_4 pass the Uri to VideoThumbnail, AudioItem and DocumentItem. lambda_5 is the
 * 16dp white close icon labelled "제거". Each key identifies its lambda's group, so keys must stay
 * distinct within the object.
 */
@Suppress("ktlint")
object `ComposableSingletons$AttachmentSectionKt` {

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_1: Function3<Uri,Composer,Int,Unit> =
        composableLambdaInstance(
            key = 1115925043,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 감싸줌
        ) @Composable { uri: Uri ->
            SignedAsyncImage(
                url = uri.toString(),
                contentDescription = null,
                
                // Modifier (Jetpack Compose 의 핵심 설정 객체)
                modifier = Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )
        } as Function3<Uri,Composer,Int,Unit>

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_2: Function3<Uri,Composer,Int,Unit> =
        composableLambdaInstance(
            key = 240777564,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 감싸줌
        ) @Composable { uri: Uri ->
            VideoThumbnail(uri)
        } as Function3<Uri,Composer,Int,Unit>
    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_3: Function3<Uri,Composer,Int,Unit> =
        composableLambdaInstance(
            key = -727183365,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 감싸줌
        ) @Composable { uri: Uri ->
            AudioItem(uri)
        } as Function3<Uri,Composer,Int,Unit>

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_4: Function3<Uri,Composer,Int,Unit> =
        composableLambdaInstance(
            key = -1695144294,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 감싸줌
        ) @Composable { uri: Uri ->
            DocumentItem(uri)
        } as Function3<Uri,Composer,Int,Unit>

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_5: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = -2089569713,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 감싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "제거",
                modifier = Modifier.size(16.dp),
                tint = Color.White
            )
        } as Function2<Composer,Int,Unit>
}
