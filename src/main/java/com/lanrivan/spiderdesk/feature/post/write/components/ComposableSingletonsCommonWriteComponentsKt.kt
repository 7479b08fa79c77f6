package com.lanrivan.spiderdesk.feature.post.write.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachMoney
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.MyLocation
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Icons shared by the write form fields, each built once as a lambda with no captured values. Only
 * the MyLocation icon has a content description ("GPS 위치 가져오기"), because it is the only one meant
 * to be heard as an action. The null descriptions on the other three mark them as decorative, so
 * screen readers skip them. Changing a key changes the identity of that lambda's group.
 */
@Suppress("ktlint")
object `ComposableSingletons$CommonWriteComponentsKt` {
    /**
     * Decorative location pin. Its null description means any accessible name must come from the
     * field it decorates.
     */
    internal val lambda_1: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = -1256460580,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Icon(
                imageVector = Icons.Outlined.LocationOn,
                contentDescription = null
            )
        } as Function2<Composer,Int,Unit>

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_2: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = -816400258,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Icon(
                imageVector = Icons.Outlined.MyLocation,
                contentDescription = "GPS 위치 가져오기"
            )
        } as Function2<Composer,Int,Unit>

    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_3: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = 1843979572,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Icon(
                imageVector = Icons.Outlined.AttachMoney,
                contentDescription = null
            )
        } as Function2<Composer,Int,Unit>

    // 최종: 변경할 수 없는 형태로 지정
    // Compose runtime이 remember{} 없이 이 람다를 그대로 재사용 (capture 없음)
    internal val lambda_4: Function2<Composer,Int,Unit> =
        composableLambdaInstance(
            key = -1995312291,
            tracked = false,
            // 컴포저블 함수를 Compose runtime 이 호출할 수 있는 일반 객체로 객싸줌
        ) @Composable {
            // restartable + skipping 이 적용되는 컴포저블 함수로 등록
            Icon(
                imageVector = Icons.Outlined.Schedule,
                contentDescription = null
            )
        } as Function2<Composer,Int,Unit>
}
