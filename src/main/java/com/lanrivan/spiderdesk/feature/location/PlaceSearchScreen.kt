package com.lanrivan.spiderdesk.feature.location

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.feature.chat.LocationData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/** Search places by name or address; tapping one hands its location (with map image) back. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlaceSearchScreen(
    onPlaceSelected: (LocationData) -> Unit,
    onBackClick: () -> Unit,
    mapSearchService: MapSearchService
) {
    val query = remember { mutableStateOf("") }
    val results = remember { mutableStateOf<List<PlaceResult>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(query.value) {
        delay(300)
        isLoading.value = true
        try {
            results.value = mapSearchService.searchPlaces(query.value)
            error.value = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            results.value = emptyList()
            error.value = "검색에 실패했습니다"
        } finally {
            isLoading.value = false
        }
    }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("장소 검색") },
            navigationIcon = { IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } }
        )
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            OutlinedTextField(
                value = query.value,
                onValueChange = { query.value = it },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                placeholder = { Text("장소 또는 주소 검색") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            )
            Box(Modifier.fillMaxSize()) {
                if (isLoading.value) CircularProgressIndicator(Modifier.align(Alignment.Center))
                error.value?.let { if (!isLoading.value) Text(it, Modifier.align(Alignment.Center)) }
                LazyColumn(Modifier.fillMaxSize()) {
                    items(results.value, key = { it.placeId }) { place ->
                        Column(
                            Modifier.fillMaxWidth().clickable { onPlaceSelected(mapSearchService.toLocationData(place)) }
                                .padding(horizontal = 16.dp, vertical = 12.dp)
                        ) {
                            Text(place.name, fontWeight = FontWeight.SemiBold)
                            if (place.address.isNotEmpty()) Text(place.address, style = MaterialTheme.typography.bodySmall)
                        }
                        HorizontalDivider()
                    }
                }
            }
        }
    }
}
