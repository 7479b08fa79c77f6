package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.data.UserProfileRepository
import com.lanrivan.spiderdesk.data.local.AppDatabase
import com.lanrivan.spiderdesk.data.local.CacheRepository
import kotlinx.coroutines.delay

/**
 * Search users (2+ characters), pick one or many, then Create: one pick makes a direct chat at
 * once, several ask for an optional group name first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserSelectionScreen(
    onBackClick: () -> Unit,
    onCreateChat: (participantIds: List<String>, title: String?) -> Unit
) {
    val context = LocalContext.current
    val userProfileRepository = remember {
        UserProfileRepository(
            auth = FirebaseAuth.getInstance(),
            firestore = FirebaseFirestore.getInstance(),
            storage = FirebaseStorage.getInstance(),
            cacheRepository = CacheRepository(AppDatabase.getDatabase(context))
        )
    }
    val currentUserId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
    val searchQuery = remember { mutableStateOf("") }
    val users = remember { mutableStateOf<List<UserInfo>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val selectedUsers = remember { mutableStateOf<Set<String>>(emptySet()) }
    val showGroupDialog = remember { mutableStateOf(false) }
    val groupName = remember { mutableStateOf("") }

    LaunchedEffect(searchQuery.value) {
        delay(300)
        searchUsers(userProfileRepository, searchQuery, users, isLoading, errorMessage, currentUserId)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("New Chat", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    TextButton(
                        enabled = selectedUsers.value.isNotEmpty(),
                        onClick = {
                            if (selectedUsers.value.size == 1) onCreateChat(selectedUsers.value.toList(), null)
                            else showGroupDialog.value = true
                        }
                    ) { Text("Create", fontWeight = FontWeight.SemiBold) }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                placeholder = { Text("Search users") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            )
            if (selectedUsers.value.isNotEmpty()) {
                Text(
                    "${selectedUsers.value.size} selected",
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
            }
            errorMessage.value?.let {
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
            }
            Box(Modifier.fillMaxSize()) {
                if (isLoading.value) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                } else {
                    val items = users.value
                    val content = ItemContent(items, selectedUsers)
                    LazyColumn(Modifier.fillMaxSize()) {
                        items(items.size, key = { items[it].id }) { index -> content.invoke(this, index) }
                    }
                }
            }
        }
    }

    if (showGroupDialog.value) {
        AlertDialog(
            onDismissRequest = { showGroupDialog.value = false },
            title = { Text("Create Group Chat", fontWeight = FontWeight.Bold) },
            text = {
                OutlinedTextField(
                    value = groupName.value,
                    onValueChange = { groupName.value = it },
                    placeholder = { Text("Group name...") },
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    showGroupDialog.value = false
                    onCreateChat(selectedUsers.value.toList(), groupName.value.trim().ifEmpty { null })
                }) { Text("Create", fontWeight = FontWeight.SemiBold) }
            },
            dismissButton = { TextButton(onClick = { showGroupDialog.value = false }) { Text("Cancel") } }
        )
    }
}

/** One search result: avatar initial, name and handle, and a check box for the selection. */
@Composable
internal fun InstagramStyleUserItem(user: UserInfo, isSelected: Boolean, onToggle: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer, modifier = Modifier.size(44.dp)) {
            Box(contentAlignment = Alignment.Center) { Text(user.name.take(1).uppercase(), fontWeight = FontWeight.Bold) }
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(user.name, fontWeight = FontWeight.SemiBold)
            user.handle?.takeIf { it.isNotEmpty() }?.let {
                Text("@$it", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Checkbox(checked = isSelected, onCheckedChange = { onToggle() })
    }
}
