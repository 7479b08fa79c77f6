/*
 * Lays out a heading above a horizontally scrolling row with one entry per city. The item bodies
 * come from cityItemContent, which receives the list and the shared selected-city state.
 */
package com.lanrivan.spiderdesk.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.CityListContent(
    cities: List<String>,
    selectedCity: MutableState<String>
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = "🏙️ 도시",
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )

        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A null key makes items tracked by position, and the content-type lambda gives null
            // for every index.
            items(cities.size, null, { null }, cityItemContent(cities, selectedCity))
        }
    }
}
