package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.model.OpenChat
import com.lanrivan.spiderdesk.data.model.OpenChatCategory

/**
 * Open chat search: a query field, category chips that narrow the rooms shown, recent searches
 * (tap to search again, remove one, "Clear All"), suggested rooms before a search and results after.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OpenChatSearchScreen(
    categories: List<OpenChatCategory>,
    recentSearches: List<String>,
    suggestedRooms: List<OpenChat>,
    onSearchQuery: (String) -> Unit,
    onRemoveSearch: (String) -> Unit,
    onClearAllSearches: () -> Unit,
    onRoomClick: (OpenChat) -> Unit,
    onBackClick: () -> Unit,
    searchResults: List<OpenChat>,
    isLoading: Boolean
) {
    val searchQuery = remember { mutableStateOf("") }
    val selectedCategoryId = remember { mutableStateOf<String?>(null) }
    // A search has run once the query was submitted; until then the suggestions are shown.
    val hasSearched = remember { mutableStateOf(false) }
    val onSearch: (String) -> Unit = { query ->
        if (query.isNotBlank()) {
            hasSearched.value = true
            onSearchQuery(query.trim())
        }
    }
    val rooms = (if (hasSearched.value) searchResults else suggestedRooms)
        .filter { selectedCategoryId.value == null || it.categoryId == selectedCategoryId.value }

    Scaffold(
        topBar = {
            TopAppBar(
                navigationIcon = {
                    IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
                title = {
                    OutlinedTextField(
                        value = searchQuery.value,
                        onValueChange = {
                            searchQuery.value = it
                            if (it.isEmpty()) hasSearched.value = false
                        },
                        modifier = Modifier.fillMaxWidth().padding(end = 8.dp),
                        placeholder = { Text("Search open chats") },
                        singleLine = true,
                        trailingIcon = {
                            IconButton(onClick = { onSearch(searchQuery.value) }) { Icon(Icons.Default.Search, contentDescription = "Search") }
                        },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { onSearch(searchQuery.value) })
                    )
                }
            )
        }
    ) { paddingValues ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            if (categories.isNotEmpty()) {
                item {
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        items(categories.size, contentType = CategoryContentTypeLookup(NullCategoryKey, categories)) {
                            CategoryChipItem(categories, selectedCategoryId)(this, it)
                        }
                    }
                }
            }
            if (!hasSearched.value && recentSearches.isNotEmpty()) {
                item { with(RecentSearchesHeader(onClearAllSearches)) { Content() } }
                items(recentSearches.size, contentType = RecentSearchContentType(RecentSearchNullKey, recentSearches)) {
                    RecentSearchItemContent(recentSearches, onSearch, searchQuery, onRemoveSearch)(this, it)
                }
            }
            item { SectionHeader(if (hasSearched.value) "Results" else "Suggested Open Chats") }
            when {
                isLoading -> item {
                    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
                rooms.isEmpty() -> item { EmptyState(if (hasSearched.value) "No open chats found" else "No suggestions yet") }
                else -> items(rooms.size, contentType = ChatContentTypeLookup(NullChatKey, rooms)) {
                    SearchResultItem(rooms[it], ChatClickAction(onRoomClick, rooms[it]))
                }
            }
        }
    }
}

/** A search result row; a subscribed (joined) room carries the "Joined" tag. */
@Composable
internal fun SearchResultItem(chat: OpenChat, onClick: () -> Unit, isSubscribed: Boolean = false) {
    OpenChatItem(openChat = chat, isJoined = isSubscribed, onClick = onClick)
}

/** Selecting the chosen category again clears the filter. */
internal class CategoryClickAction(
    private val category: OpenChatCategory,
    private val selectedCategoryId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selectedCategoryId.value = if (selectedCategoryId.value == category.id) null else category.id
    }
}

@Composable
internal fun CategoryChipLabel(category: OpenChatCategory) {
    Text(category.name, color = Color.Unspecified)
}
