package com.lanrivan.spiderdesk.feature.post.write.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Tag
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint")
object `ComposableSingletons$PostWriteBottomBarKt` {

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_1: Function3<RowScope,Composer,Int,Unit> =
        composableLambdaInstance(
            key = -473620212,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 감싸줌
        ) @Composable { _: RowScope ->
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Text(text = "✓")
        } as Function3<RowScope,Composer,Int,Unit>

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_2: Function3<RowScope,Composer,Int,Unit> =
        composableLambdaInstance(
            key = 337060227,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 감싸줌
        ) @Composable { _: RowScope ->
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Text(text = "✓")
        } as Function3<RowScope,Composer,Int,Unit>

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_3: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = 1527594356,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Icon(
                imageVector = Icons.Outlined.CameraAlt,
                contentDescription = "카메라"
            )
        } as Function2<Composer,Int,Unit>

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_4: Function3<RowScope,Composer,Int,Unit> =
        composableLambdaInstance(
            key = -1768254203,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 감싸줌
        ) @Composable { _: RowScope ->
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Text(text = "✓")
        } as Function3<RowScope,Composer,Int,Unit>

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_5: Function3<RowScope,Composer,Int,Unit> =
        composableLambdaInstance(
            key = -673427770,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 감싸줌
        ) @Composable { _: RowScope ->
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Text(text = "✓")
        } as Function3<RowScope,Composer,Int,Unit>

    // 최종: 변경할 수 없는 형태로 지정
    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_6: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = -787490942,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Icon(
                imageVector = Icons.Outlined.MoreVert,
                contentDescription = "더보기"
            )
        } as Function2<Composer,Int,Unit>

    // 최종: 변경할 수 없는 형태로 지정
    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_7: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = 848609658,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Text(text = "이모지")
        } as Function2<Composer,Int,Unit>

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_8: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = -450850857,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Icon(
                imageVector = Icons.Outlined.EmojiEmotions,
                contentDescription = null
            )
        } as Function2<Composer,Int,Unit>

    // 최종: 변경할 수 없는 형태로 지정
    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_9: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = 1256501155,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Text(text = "해시태그")
        } as Function2<Composer,Int,Unit>

    // 최종: 변경할 수 없는 형태로 지정
    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_10: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = -1984537920,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Icon(
                imageVector = Icons.Outlined.Tag,
                contentDescription = null
            )
        } as Function2<Composer,Int,Unit>

    // 최종: 변경할 수 없는 형태로 지정
    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_11: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = 1114221314,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Text(text = "위치")
        } as Function2<Composer,Int,Unit>

    // 최종: 변경할 수 없는 형태로 지정
    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_12: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = -2126817761,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Icon(
                imageVector = Icons.Outlined.LocationOn,
                contentDescription = null
            )
        } as Function2<Composer,Int,Unit>
}
