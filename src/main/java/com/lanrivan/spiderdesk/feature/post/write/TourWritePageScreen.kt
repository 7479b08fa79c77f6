/*
 * Renders the tour section of a post-writing form as an info card with date, place, duration and
 * cost inputs, followed by a card of fixed writing tips. The composable is stateless: every value
 * arrives as a parameter and every edit leaves through a callback, so the caller owns the form
 * state. Opening a date picker is also left to the caller through onDatePickerShow, which
 * DateRangePicker invokes.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.feature.post.write.components.DateRangePicker
import com.lanrivan.spiderdesk.feature.post.write.components.DurationField
import com.lanrivan.spiderdesk.feature.post.write.components.InfoCard
import com.lanrivan.spiderdesk.feature.post.write.components.LocationField
import com.lanrivan.spiderdesk.feature.post.write.components.PriceField
import com.lanrivan.spiderdesk.feature.post.write.components.TipCard
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Each field shows only the value passed in. The caller must store what the matching change
 * callback reports and recompose, or typed text will not appear.
 */
@Composable
fun TourWritePageScreen(
    startDate: Long?,
    endDate: Long?,
    location: String,
    onLocationChange: (String) -> Unit,
    tourDuration: String,
    onTourDurationChange: (String) -> Unit,
    price: String,
    onPriceChange: (String) -> Unit,
    onDatePickerShow: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The formatter is rebuilt on each recomposition and handed to DateRangePicker. Its pattern
    // gives a four-digit year, two-digit month and two-digit day joined by hyphens, using the
    // device's default locale.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    // The column fills the available width and places a 12 dp gap between the info card and the
    // tip card.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // 여행 정보
        InfoCard(
            title = "여행 정보"
        ) {
            // 출발일/도착일 선택
            DateRangePicker(
                startDate,
                endDate,
                onDatePickerShow,
                "출발일",
                "도착일",
                dateFormat
            )
            
            // 여행 장소
            LocationField(
                value = location,
                onChange = onLocationChange,
                label = "여행 장소",
                placeholder = "예: 제주도, 부산 해운대, 일본 오사카"
            )
            
            // 여행 기간
            DurationField(
                value = tourDuration,
                onChange = onTourDurationChange,
                label = "여행 기간",
                placeholder = "예: 2박 3일, 1주일, 당일치기"
            )
            
            // 예상 비용
            PriceField(
                value = price,
                onChange = onPriceChange,
                label = "예상 비용",
                placeholder = "예: 1인당 50만원, 총 200만원"
            )
        }
        
        // 여행 정보 팁
        TipCard(
            title = "여행 정보 팁",
            tips = listOf(
                "맛집/관광지는 구체적인 주소를 알려주세요",
                "시즌별 팁이나 주의사항을 공유해주세요",
                "사진을 많이 올려주시면 더 도움이 됩니다"
            )
        )
    }
}
