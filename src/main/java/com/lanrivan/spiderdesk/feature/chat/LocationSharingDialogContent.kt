/*
 * Renders the body of a location-sharing dialog: a status area for the current location, a
 * place-search field, a list of results and a close button. All state comes in as MutableState
 * holders owned by the caller. The composable reads them to choose what to show, and it writes
 * only searchQuery and searchResults. A search runs only when the trailing search icon is tapped;
 * it replaces the result list with whatever locationManager.searchLocations returns. Tapping the
 * current-location row or any result hands that LocationData to onLocationSelected, and closing is
 * left to onDismiss.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 위치 공유 다이얼로그 내용
 *
 * @param onLocationSelected 위치 선택 콜백 함수
 * @param onDismiss 다이얼로그 닫기 콜백 함수
 */
@Composable
fun LocationSharingDialogContent(
    onLocationSelected: (LocationData) -> Unit,
    currentLocation: MutableState<LocationData?>,
    isLoading: MutableState<Boolean>,
    permissionGranted: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    locationManager: LocationSharingManager,
    searchResults: MutableState<List<LocationData>>,
    onDismiss: () -> Unit
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = "위치 공유",
            modifier = Modifier.padding(bottom = 16.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )

        // The branches are checked in priority order: a known location wins over loading, and the
        // permission card appears only when there is no location and loading is false. If
        // permission is granted but there is no location and nothing is loading, this area draws
        // nothing.
        if (currentLocation.value != null) {
            // Passes true for the current-location row, whereas rows from the search results pass
            // false.
            LocationItem(currentLocation.value!!, true) {
                onLocationSelected(currentLocation.value!!)
            }
            Spacer(modifier = Modifier.height(8.dp))
        } else if (isLoading.value) {
            Row(
                modifier = Modifier.padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp))
                Spacer(modifier = Modifier.width(12.dp))
                Text("현재 위치를 가져오는 중...")
            }
        } else if (!permissionGranted.value) {
            // 위치 권한이 없을 때 안내 카드
            Card(
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.errorContainer
                )
            ) {
                Text(
                    text = "위치 권한이 필요합니다",
                    modifier = Modifier.padding(12.dp)
                )
            }
        }

        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("장소 검색") },
            leadingIcon = { Icon(Icons.Default.Place, contentDescription = null) },
            trailingIcon = {
                IconButton(onClick = {
                    searchResults.value = locationManager.searchLocations(searchQuery.value)
                }) {
                    Icon(Icons.Default.Search, contentDescription = null)
                }
            }
        )

        Spacer(modifier = Modifier.height(16.dp))

        // An empty result list hides both the heading and the list, so a search that finds nothing
        // shows no message.
        if (searchResults.value.isNotEmpty()) {
            Text(
                text = "검색 결과",
                modifier = Modifier.padding(bottom = 8.dp),
                style = MaterialTheme.typography.titleSmall
            )
            // weight(1f) gives the list the Column's leftover height, so long results scroll
            // inside it rather than pushing the close row out of view.
            LazyColumn(modifier = Modifier.weight(1f)) {
                items(searchResults.value) { location ->
                    LocationItem(location, false) {
                        onLocationSelected(location)
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            // Only forwards to onDismiss; the query and results live in the caller's states and
            // are not cleared here.
            TextButton(onClick = onDismiss) { Text("닫기") }
        }
    }
}
