/*
 * Renders the open chat home as one scrolling list inside a scaffold, and passes every user action
 * out through callbacks instead of handling it here. The category chip row is always the first
 * item. Below it the list shows a spinner while loading, or an empty message when both room lists
 * are empty, or otherwise the featured rooms followed by the recent rooms. Fixed pieces such as
 * icons, the popular header, the empty message and the joined tag are top-level composable
 * lambdas, so each call site passes the same instance on every recomposition.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBar
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.lanrivan.spiderdesk.data.model.OpenChat
import com.lanrivan.spiderdesk.data.model.OpenChatCategory
import coil.compose.AsyncImage
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Used as IconButton content only when a back callback is supplied.
 */
private val listLambda1: @Composable () -> Unit = @Composable {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

/**
 * Content of the rightmost top bar action, which calls onNavigateToCreate.
 */
private val listLambda2: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.Add, contentDescription = "Create Open Chat")
}

/**
 * Header shown above the featured rooms only while no category is selected.
 */
private val listLambda3: @Composable (LazyItemScope.() -> Unit) = @Composable {
    SectionHeader("Popular Open Chats")
}

/**
 * Becomes the only item after the chip row when loading has finished and neither room list has
 * entries.
 */
private val listLambda4: @Composable (LazyItemScope.() -> Unit) = @Composable {
    EmptyState("No open chats yet. Be the first to create one!")
}

/**
 * Fallback cover for rooms without an image. 14dp padding around the default 24dp icon gives 52dp,
 * the same size as a loaded cover, so rows line up.
 */
private val listLambda5: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.Forum, contentDescription = null, modifier = Modifier.padding(14.dp), tint = Color.Gray)
}

/**
 * Small tag drawn after the title and lock icon when the row is told the room is joined.
 */
private val listLambda6: @Composable () -> Unit = @Composable {
    Text("Joined", style = MaterialTheme.typography.labelSmall, color = Color(0xFF4CAF50),
        modifier = Modifier
            .padding(horizontal = 6.dp, vertical = 2.dp))
}

/**
 * Open chat home: category chips ("All" first), the featured (or chosen category's) rooms, then the
 * recent rooms. The top bar leads to search, the open chat profile and room creation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OpenChatListScreen(
    recentChats: List<OpenChat>,
    featuredChats: List<OpenChat>,
    categories: List<OpenChatCategory>,
    selectedCategory: String?,
    onCategorySelected: (String?) -> Unit,
    onOpenChatClick: (OpenChat) -> Unit,
    onNavigateToCreate: () -> Unit,
    onNavigateToSearch: () -> Unit,
    onNavigateToProfile: () -> Unit,
    isLoading: Boolean,
    onBackClick: (() -> Unit)? = null
) {
    // When onBackClick is null, the navigationIcon lambda emits nothing, so the navigation slot
    // stays empty.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Open Chat", fontWeight = FontWeight.Bold) },
                navigationIcon = { if (onBackClick != null) IconButton(onClick = onBackClick, content = listLambda1) },
                actions = {
                    IconButton(onClick = onNavigateToSearch) { Icon(Icons.Default.Search, contentDescription = "Search") }
                    IconButton(onClick = onNavigateToProfile) { Icon(Icons.Default.Person, contentDescription = "Profile") }
                    IconButton(onClick = onNavigateToCreate, content = listLambda2)
                }
            )
        }
    ) { paddingValues ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // The chip row is emitted before the loading and empty checks, so categories remain on
            // screen in every state.
            item {
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The "All" chip always comes before the categories. AllCategoryItem returns
                    // content that is invoked here with the LazyItemScope receiver.
                    item { AllCategoryItem(selectedCategory, onCategorySelected)(this) }
                    // One chip per category index. The returned content is invoked with the item
                    // scope and the index, and contentType comes from a lookup over the same list.
                    items(categories.size, contentType = CategoryContentTypeLookup(NullCategoryKey, categories)) {
                        CategoryItemContent(categories, selectedCategory, onCategorySelected)(this, it)
                    }
                }
            }
            // Loading takes priority over data: when isLoading is true, the spinner replaces both
            // lists even if they already hold rooms.
            if (isLoading) {
                item {
                    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                }
            } else if (recentChats.isEmpty() && featuredChats.isEmpty()) {
                // The empty state needs both lists to be empty. For example, zero featured rooms
                // and two recent rooms still take the else branch.
                item(content = listLambda4)
            } else {
                // When a category is chosen, the featured rows still appear and only this header
                // is dropped.
                if (selectedCategory == null) item(content = listLambda3)
                // Emits one row per featured room index. Content for each index is built from the
                // list, an empty list and the click callback, then invoked with the item scope and
                // the index.
                items(featuredChats.size, contentType = ItemContentTypeA(ItemsDefaultContentTypeA, featuredChats)) {
                    JoinedOpenChatItemContent(featuredChats, emptyList(), onOpenChatClick)(this, it)
                }
                // This header is emitted whenever the else branch runs. With three featured rooms
                // and zero recent rooms, it appears with no rows beneath it.
                item { SectionHeader("Recent Open Chats") }
                items(recentChats.size, contentType = ItemContentTypeB(ItemsDefaultContentTypeB, recentChats)) {
                    JoinedOpenChatItemContent(recentChats, emptyList(), onOpenChatClick)(this, it)
                }
            }
        }
    }
}

/**
 * Shared section title with 16dp horizontal and 12dp vertical padding, used for both list headers.
 */
@Composable
internal fun SectionHeader(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
    )
}

/**
 * Gray, centered message inside a full-width box padded 48dp on every side, so short lists leave
 * visible space around it.
 */
@Composable
internal fun EmptyState(text: String) {
    Box(Modifier.fillMaxWidth().padding(48.dp), contentAlignment = Alignment.Center) {
        Text(text, color = Color.Gray, textAlign = TextAlign.Center)
    }
}

/**
 * Thin wrapper over FilterChip. The caller holds the selection state, and the chip only reports
 * clicks.
 */
@Composable
internal fun CategoryChip(text: String, isSelected: Boolean, onClick: () -> Unit) {
    FilterChip(selected = isSelected, onClick = onClick, label = { Text(text) })
}

/** One room row: cover (or forum icon), title, description, member count and the "Joined" tag. */
@Composable
internal fun OpenChatItem(openChat: OpenChat, isJoined: Boolean, onClick: () -> Unit) {
    // The whole row is the click target. Because clickable is applied before padding, taps inside
    // the padding also register.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Rounded, light surface that frames either the cover image or the fallback icon.
        Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFFF0F0F0)) {
            // A null coverImage selects the forum icon. Any other value goes to Coil's AsyncImage,
            // which crops it into a 52dp square.
            if (openChat.coverImage != null) {
                AsyncImage(model = openChat.coverImage, contentDescription = null, modifier = Modifier.size(52.dp), contentScale = ContentScale.Crop)
            } else {
                listLambda5()
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the 52dp cover and the 12dp
        // spacer.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With fill = false, a short title takes only its own width. A long title shrinks
                // and ellipsizes so the lock icon and joined tag stay visible.
                Text(openChat.title, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f, fill = false))
                if (openChat.isPasswordProtected) Icon(Icons.Default.Lock, contentDescription = "Password", modifier = Modifier.padding(start = 4.dp).size(14.dp), tint = Color.Gray)
                if (isJoined) listLambda6()
            }
            // An empty description adds no line, so the row is shorter.
            if (openChat.description.isNotEmpty()) {
                Text(openChat.description, style = MaterialTheme.typography.bodySmall, color = Color.Gray, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // Built from both counts: memberCount 12 and maxMembers 50 give "12/50 members".
            Text("${openChat.memberCount}/${openChat.maxMembers} members", style = MaterialTheme.typography.labelSmall, color = Color.Gray)
        }
    }
}
