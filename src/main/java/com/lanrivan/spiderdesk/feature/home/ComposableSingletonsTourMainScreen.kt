/*
 * Holds the composable lambdas for a lazy tour list: three empty bodies, a section header, and two
 * per-index item builders that pass positional arguments to TourPostCard. The sample builder takes
 * its title, location, price and type from parallel when-blocks keyed on the item index. The
 * numbered builder labels each card with index + 1, uses a fixed 4.0 rating and false flag, and
 * draws its TourType at random on each composition.
 */
package com.lanrivan.spiderdesk.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.lanrivan.spiderdesk.data.model.TourType

object `ComposableSingletons$TourMainScreenKt` {

    /**
     * Renders nothing; lambda_2 and the item-scoped lambda_3 below are empty as well.
     */
    internal val lambda_1: @Composable () -> Unit = {
    }

    internal val lambda_2: @Composable () -> Unit = {
    }

    internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
    }

    /**
     * 인덱스별 샘플 여행 게시물 카드 (0~3은 고정 샘플, 그 외는 뉴욕 맛집)
     */
    internal val lambda_4: @Composable LazyItemScope.(Int) -> Unit = { index ->
        TourPostCard(
            when (index) {
                // Indexes 0 to 3 each get their own text, and every other index, negatives
                // included, falls through to the shared else value.
                0 -> "\ud83c\udf5c \ub3c4\ucfc4 \ucd5c\uace0 \ub77c\uba58\uc9d1 \ucd94\ucc9c"
                1 -> "\ud83c\udfd6\ufe0f \uc81c\uc8fc\ub3c4 \uc228\uaca8\uc9c4 \ud574\ubcc0"
                2 -> "\ud83c\udfe8 \ubc29\ucf55 \uac00\uc131\ube44 \ud638\ud154"
                3 -> "\ud83c\udfad \ud30c\ub9ac \ubba4\uc9c0\uceec \uc608\uc57d \uafc0\ud301"
                else -> "\ud83c\udf55 \ub274\uc695 \ube0c\ub8e8\ud074\ub9b0 \ub9db\uc9d1"
            },
            when (index) {
                0 -> "\uc77c\ubcf8 \ub3c4\ucfc4 \uc2e0\uc8fc\ucfe0"
                1 -> "\ud55c\uad6d \uc81c\uc8fc"
                2 -> "\ud0dc\uad6d \ubc29\ucf55"
                3 -> "\ud504\ub791\uc2a4 \ud30c\ub9ac"
                else -> "\ubbf8\uad6d \ub274\uc695"
            },
            when (index) {
                // After this block the rating is index × 0.2 + 4, capped at 5, so index 3 gives
                // 4.6 and index 5 and up give 5.0.
                0 -> "\u00a51,200"
                1 -> "\ubb34\ub8cc"
                2 -> "\u20a945,000/\ubc15"
                3 -> "\u20ac85"
                else -> "\$25"
            },
            (index * 0.2f + 4.0f).coerceAtMost(5.0f),
            when (index) {
                // The else branch reuses RESTAURANT, so index 0 and every index above 3 share a
                // type; the following flag is true only for even indexes.
                0 -> TourType.RESTAURANT
                1 -> TourType.SIGHTSEEING
                2 -> TourType.HOTEL
                3 -> TourType.CULTURE
                else -> TourType.RESTAURANT
            },
            index % 2 == 0,
            {}
        )
    }

    /**
     * Header drawn at 18 sp in SemiBold above the items.
     */
    internal val lambda_5: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "\ud83c\udd95 \ucd5c\uc2e0 \uc815\ubcf4",
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * 번호가 붙은 최신 여행 정보 카드 (유형은 무작위)
     */
    internal val lambda_6: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val number = index + 1
        TourPostCard(
            "\uc0c8\ub85c\uc6b4 \uc5ec\ud589 \uc815\ubcf4 " + number,
            "\uc704\uce58 " + number,
            "\uac00\uaca9 \ubbf8\uc815",
            4.0f,
            TourType.values().random(),
            false,
            {}
        )
    }
}
