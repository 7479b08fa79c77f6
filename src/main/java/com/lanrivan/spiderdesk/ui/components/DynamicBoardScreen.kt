/*
 * Shows the posts of one board, found by its slug, as a list of cards that can be searched and
 * filtered by category. A LaunchedEffect keyed on the slug loads the board and its posts in one
 * repository call. It then guesses from the board's field types which fields hold the title, the
 * content and the category, and builds the category list. The composable's remembered state feeds
 * a filter that runs on each recomposition. The result goes to a LazyColumn of DynamicPostCard
 * items, and only one card at a time is expanded, tracked by post id.
 */
package com.lanrivan.spiderdesk.ui.components

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Error
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.repository.Board
import com.lanrivan.spiderdesk.data.repository.BoardField
import com.lanrivan.spiderdesk.data.repository.BoardPost
import com.lanrivan.spiderdesk.data.repository.BoardRepository
import kotlin.coroutines.cancellation.CancellationException

/**
 * A dynamic board screen backed by BoardRepository.
 * 
 * Fetches the board structure and its posts together,
 * then renders and filters them locally.
 */
@Composable
fun DynamicBoardScreen(
    boardSlug: String,
    title: String = "",
    onBack: () -> Unit,
    showSearch: Boolean = true,
    showCategories: Boolean = true,
    modifier: Modifier = Modifier
) {
    // remember keeps one repository reference across recompositions, so getInstance is not called
    // again on each redraw.
    val boardRepo = remember { BoardRepository.getInstance() }
    
    // All of this state uses plain remember, not rememberSaveable, so it is kept across
    // recompositions but lost when the screen leaves composition or the activity is recreated.
    var boardDef by remember { mutableStateOf<Board?>(null) }
    var posts by remember { mutableStateOf<List<BoardPost>>(emptyList()) }
    // The list always starts with "All", and "All" turns category filtering off; the chip row
    // appears only when something follows it.
    var categories by remember { mutableStateOf(listOf("All")) }
    var selectedCategory by remember { mutableStateOf("All") }
    var searchQuery by remember { mutableStateOf("") }
    // A single nullable id rather than a set, so opening one card closes any other.
    var expandedPostId by remember { mutableStateOf<String?>(null) }
    // Starts true so the first frame shows the spinner before the effect has run.
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    
    // Field mappings (will be auto-detected from board definition)
    var titleField by remember { mutableStateOf("") }
    // An empty string means no field was mapped; an empty categoryField turns category filtering
    // off entirely.
    var contentField by remember { mutableStateOf("") }
    var categoryField by remember { mutableStateOf("") }

    // Load board definition and posts together
    LaunchedEffect(boardSlug) {
        // Because the effect is keyed on boardSlug, a new slug cancels the running load and starts
        // again here. The selection and categories are reset because the old board's categories
        // may not exist on the new one. Old posts stay in state but are hidden while isLoading is
        // true.
        isLoading = true
        errorMessage = null
        selectedCategory = "All"
        categories = listOf("All")
        
        // Both the repository call and the option lookup are inside the try, so a failure in
        // either becomes an on-screen error instead of a crash.
        try {
            // Fetches both board definition and posts
            val (board, allPosts) = boardRepo.getPostsBySlug(boardSlug)
            
            // A null board is treated as not found. Its posts are then ignored and the previous
            // boardDef is left unchanged.
            if (board != null) {
                boardDef = board
                posts = allPosts
                
                // Auto-detect field mappings from the fetched board definition
                val fields = board.fields
                
                // Find title field (first text-like field)
                titleField = fields.firstOrNull { 
                    // For example, fields [date:"date", heading:"text", body:"textarea"] give
                    // title = heading. With no text-typed field the first field is used, and with
                    // no fields at all the result is an empty string.
                    it.type in listOf("text", "Text (Short)") 
                }?.name ?: fields.firstOrNull()?.name ?: ""
                
                // Find content field (first rich text or textarea field)
                contentField = fields.firstOrNull { 
                    // The fallback is the second field by position, whatever its type. So for
                    // [x:"number", y:"text"] both title and content become y, and a board with
                    // only one field gets an empty content field.
                    it.type in listOf("richtext", "textarea", "Rich Text (Editor)", "editor") 
                }?.name ?: fields.getOrNull(1)?.name ?: ""
                
                // Find category field
                categoryField = fields.firstOrNull { 
                    // Takes the first field that is either of type "select" or named "category" in
                    // any letter case, so an earlier select field wins over a later field called
                    // Category.
                    it.type == "select" || it.name.lowercase() == "category" 
                }?.name ?: ""
                
                // Logs the guessed mapping, which helps when a board's cards show the wrong text.
                Log.d("DynamicBoard", "Auto-detected fields: title=$titleField, content=$contentField, category=$categoryField")
                
                // Load categories from board options or from posts
                if (categoryField.isNotEmpty()) {
                    // Options defined on the board take precedence over values actually used in
                    // posts.
                    val optionsFromBoard = boardRepo.getFieldOptions(board, categoryField)
                    if (optionsFromBoard.isNotEmpty()) {
                        categories = listOf("All") + optionsFromBoard
                    } else {
                        // Fallback: extract unique categories from posts
                        val uniqueCategories = allPosts
                            .map { it.getString(categoryField) }
                            .filter { it.isNotEmpty() }
                            .distinct()
                            .sorted()
                        // When no post has a non-empty value, categories stays ["All"] and the
                        // chip row stays hidden.
                        if (uniqueCategories.isNotEmpty()) {
                            categories = listOf("All") + uniqueCategories
                        }
                    }
                }
            } else {
                // Raised only when the repository returns no board without throwing.
                errorMessage = "Board not found: $boardSlug"
            }
        } catch (e: Exception) {
            // Cancellation must propagate so that a slug change or leaving the screen stops this
            // coroutine. Otherwise the cancelled load would write errorMessage and isLoading over
            // the newer load.
            if (e is CancellationException) throw e
            // Falls back to a fixed text when the exception carries no message.
            errorMessage = e.message ?: "Failed to load"
            e.printStackTrace()
        }
        
        // Reached after success, not-found and caught failures alike. It is skipped on
        // cancellation because that exception is rethrown above.
        isLoading = false
    }

    // Filter posts client-side
    val filteredPosts = posts.filter { post ->
        val matchesCategory = selectedCategory == "All" || 
            (categoryField.isNotEmpty() && post.getString(categoryField) == selectedCategory)
        // With no category field, any selection other than "All" matches nothing. Search is a
        // case-insensitive substring test on the title and content fields, so "rain" matches a
        // title of "Rainy day". The whole filter is recomputed on every recomposition, not cached.
        val matchesSearch = searchQuery.isEmpty() || 
            post.getString(titleField).contains(searchQuery, ignoreCase = true) ||
            post.getString(contentField).contains(searchQuery, ignoreCase = true)
        // A post must pass both tests; with "All" and an empty query every post passes.
        matchesCategory && matchesSearch
    }

    // An explicit title wins. Otherwise the board name is used, and "Loading..." stays when no
    // board was loaded, including after an error.
    InstaScreen(
        title = if (title.isEmpty()) boardDef?.name ?: "Loading..." else title,
        onBack = onBack
    ) {
        // Branch order matters: loading hides any error, and an error hides the list.
        when {
            isLoading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
            
            errorMessage != null -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            Icons.Outlined.Error,
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                            tint = MaterialTheme.colorScheme.error
                        )
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = errorMessage ?: "Error",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        Spacer(Modifier.height(16.dp))
                        // Reuses the caller's back action, so leaving from the error state behaves
                        // like the toolbar back.
                        OutlinedButton(onClick = onBack) { Text("Go Back") }
                    }
                }
            }
            
            else -> {
                // The caller's modifier is applied only to the list, not to the loading or error
                // boxes.
                LazyColumn(modifier = modifier.fillMaxSize()) {
                    // Search Bar
                    if (showSearch) {
                        item {
                            // Every keystroke updates searchQuery, which recomposes and refilters
                            // the list immediately.
                            OutlinedSearchField(
                                query = searchQuery,
                                onQueryChange = { searchQuery = it }
                            )
                        }
                    }
                    
                    // Category Chips
                    if (showCategories && categories.size > 1) {
                        // Reached only when at least one real category exists besides "All".
                        item {
                            CategoryChips(
                                categories = categories,
                                selectedCategory = selectedCategory,
                                onCategorySelected = { selectedCategory = it }
                            )
                        }
                    }
                    
                    // Search info
                    item {
                        // The item is always emitted, and it is empty when there is no query.
                        if (searchQuery.isNotEmpty()) {
                            Text(
                                text = "Results for \"$searchQuery\"",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
                            )
                        }
                    }
                    
                    // Posts
                    if (filteredPosts.isEmpty()) {
                        // The same message covers a board with no posts and a filter that matches
                        // nothing.
                        item { EmptyState("No posts found") }
                    } else {
                        // Keying by post id keeps each item's identity while filtering reorders
                        // the list. Compose's LazyColumn rejects duplicate keys, so ids must be
                        // unique among the posts.
                        items(
                            filteredPosts,
                            key = { it.id }
                        ) { post ->
                            DynamicPostCard(
                                post = post,
                                titleField = titleField,
                                contentField = contentField,
                                allFields = boardDef?.fields ?: emptyList(),
                                isExpanded = expandedPostId == post.id,
                                onClick = { 
                                    expandedPostId = if (expandedPostId == post.id) {
                                        // Tapping the open card collapses it.
                                        null
                                    } else {
                                        // Tapping any other card moves the expansion to it. The id
                                        // outlives filtering, so a card that is filtered out and
                                        // back in is still open.
                                        post.id
                                    }
                                }
                            )
                        }
                    }
                    
                    // Bottom spacing
                    item { Spacer(Modifier.height(100.dp)) }
                }
            }
        }
    }
}

/**
 * Renders one post as a tappable card. The title row carries an arrow that shows the state, and
 * the content text is revealed with a vertical animation while isExpanded is true. The card keeps
 * no state of its own: the parent owns expansion and flips it through onClick.
 */
@Composable
internal fun DynamicPostCard(
    post: BoardPost,
    titleField: String,
    contentField: String,
    allFields: List<BoardField>,
    isExpanded: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Values are read by the field names the parent guessed, so a wrong guess shows the wrong text
    // here.
    val title = post.getString(titleField)
    val content = post.getString(contentField)
    
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .clickable { onClick() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Title row with expand indicator
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Posts with an empty title still get a visible label, so the card stays tappable
                // and recognisable.
                Text(
                    text = title.ifEmpty { "Untitled" },
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium
                )
                // The arrow points up when the card is open and down when it is closed.
                Icon(
                    if (isExpanded) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            
            // Expandable content area
            AnimatedVisibility(
                visible = isExpanded,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                // The content string is shown as plain text, exactly as stored.
                Text(text = content)
            }
        }
    }
}
