package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.model.OpenChat
import coil.compose.AsyncImage

/**
 * Room details with Join (asking for the password first when the room has one), Enter for members
 * and Leave in the overflow menu. onJoinClick gets the typed password, or null for an open room.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OpenChatDetailScreen(
    chat: OpenChat,
    isJoined: Boolean,
    onBackClick: () -> Unit,
    onJoinClick: (password: String?) -> Unit,
    onNavigateToChat: () -> Unit,
    onLeaveClick: () -> Unit,
    isLoading: Boolean
) {
    val showPasswordDialog = remember { mutableStateOf(false) }
    val password = remember { mutableStateOf("") }
    val showMenu = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(chat.title, maxLines = 1) },
                navigationIcon = { IconButton(onClick = onBackClick, content = ComposableSingletonsOpenChatDetailScreenKt1) },
                actions = {
                    if (isJoined) {
                        IconButton(onClick = { showMenu.value = true }, content = ComposableSingletonsOpenChatDetailScreenKt3)
                        DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                            DropdownMenuItem(
                                text = { Text("Leave", color = Color.Red) },
                                onClick = { showMenu.value = false; onLeaveClick() }
                            )
                        }
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Surface(shape = RoundedCornerShape(24.dp), color = Color(0xFFF0F0F0)) {
                if (chat.coverImage != null) {
                    AsyncImage(model = chat.coverImage, contentDescription = null, modifier = Modifier.height(120.dp), contentScale = ContentScale.Crop)
                } else {
                    ComposableSingletonsOpenChatDetailScreenKt4()
                }
            }
            Spacer(Modifier.height(16.dp))
            Text(chat.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text("${chat.memberCount}/${chat.maxMembers} members", color = Color.Gray)
            if (chat.isOfficial) Text("Official", color = InstagramBlue, style = MaterialTheme.typography.labelMedium)
            if (chat.isPasswordProtected) Text("Password protected", color = Color.Gray, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(16.dp))
            if (chat.description.isNotEmpty()) Text(chat.description, modifier = Modifier.fillMaxWidth())
            if (chat.tags.isNotEmpty()) {
                Text(chat.tags.joinToString(" ") { "#$it" }, color = InstagramBlue, modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
            }
            if (chat.rules.isNotEmpty()) {
                Text("Rules", fontWeight = FontWeight.SemiBold, modifier = Modifier.fillMaxWidth().padding(top = 16.dp))
                chat.rules.forEachIndexed { i, rule -> Text("${i + 1}. $rule", modifier = Modifier.fillMaxWidth()) }
            }
            Spacer(Modifier.height(24.dp))
            when {
                isLoading -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                isJoined -> Button(
                    onClick = onNavigateToChat,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = InstagramBlue)
                ) { Text("Enter Chat") }
                else -> Button(
                    onClick = { if (chat.isPasswordProtected) showPasswordDialog.value = true else onJoinClick(null) },
                    enabled = chat.memberCount < chat.maxMembers,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = InstagramBlue)
                ) { Text(if (chat.memberCount < chat.maxMembers) "Join" else "Full") }
            }
        }
    }

    if (showPasswordDialog.value) {
        AlertDialog(
            onDismissRequest = { showPasswordDialog.value = false; password.value = "" },
            title = ComposableSingletonsOpenChatDetailScreenKt10,
            text = {
                OutlinedTextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    label = ComposableSingletonsOpenChatDetailScreenKt2,
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
                )
            },
            confirmButton = {
                TextButton(
                    onClick = { onJoinClick(password.value); showPasswordDialog.value = false; password.value = "" },
                    enabled = password.value.isNotEmpty()
                ) { Text("Join") }
            },
            dismissButton = {
                Row(horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = { showPasswordDialog.value = false; password.value = "" }) { Text("Cancel") }
                }
            }
        )
    }
}
