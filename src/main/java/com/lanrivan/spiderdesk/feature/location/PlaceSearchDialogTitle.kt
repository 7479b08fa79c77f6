/*
 * Shows a fixed Korean heading for searching by place or address.
 */
package com.lanrivan.spiderdesk.feature.location

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun PlaceSearchDialogTitle() {
    Text("장소명, 주소 검색")
}
