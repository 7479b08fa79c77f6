package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.data.model.OpenChat
import com.lanrivan.spiderdesk.data.model.OpenChatProfile
import com.lanrivan.spiderdesk.navigation.ChatNavigationEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * An open chat room: header with title and member count, messages newest at the bottom, a text
 * field with send. Tapping another member's message opens their options (profile, block, report).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OpenChatRoomScreen(
    chatId: String,
    onBackClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onUserProfileClick: (String) -> Unit,
    onReportUser: (String, String) -> Unit,
    onBlockUser: (String) -> Unit
) {
    val context = LocalContext.current
    val repository = remember {
        EntryPointAccessors.fromApplication(context, ChatNavigationEntryPoint::class.java).openChatRepository()
    }
    val coroutineScope = rememberCoroutineScope()
    val currentUserId = remember { FirebaseAuth.getInstance().currentUser?.uid ?: "" }
    val listState = rememberLazyListState()
    val openChatInfo = remember { mutableStateOf<OpenChat?>(null) }
    val messages = remember { mutableStateOf<List<OpenChatMessage>>(emptyList()) }
    val memberProfiles = remember { mutableStateOf<Map<String, OpenChatProfile>>(emptyMap()) }
    val isLoading = remember { mutableStateOf(true) }
    val messageText = remember { mutableStateOf("") }
    val isSending = remember { mutableStateOf(false) }
    val showProfileOptions = remember { mutableStateOf<OpenChatMessage?>(null) }
    val showReportDialog = remember { mutableStateOf(false) }
    val reportTargetUserId = remember { mutableStateOf("") }
    val reportReason = remember { mutableStateOf("") }

    LaunchedEffect(chatId) {
        try {
            openChatInfo.value = repository.getOpenChat(chatId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    LaunchedEffect(chatId) {
        try {
            repository.getMessages(chatId).collect(OpenChatMessagesCollector(listState, messages, isLoading))
        } catch (e: Exception) {
            e.printStackTrace()
            isLoading.value = false
        }
    }
    // Each sender's open chat profile is fetched once, when their first message shows up.
    LaunchedEffect(messages.value) {
        messages.value.map { it.senderId }.distinct().filter { it !in memberProfiles.value }.forEach { userId ->
            try {
                repository.getOpenChatProfile(userId)?.let { memberProfiles.value = memberProfiles.value + (userId to it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { OpenChatHeader(openChatInfo) },
                navigationIcon = { NavigationIconContent(onBackClick) },
                actions = { TopBarActionsContent(onSettingsClick) }
            )
        },
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth().background(Color.White).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedTextField(
                    value = messageText.value,
                    onValueChange = { messageText.value = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Message") },
                    maxLines = 4
                )
                IconButton(
                    onClick = {
                        coroutineScope.launch {
                            try {
                                sendOpenChatMessage(repository, chatId, isSending, messageText)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                isSending.value = false
                            }
                        }
                    },
                    enabled = messageText.value.isNotBlank() && !isSending.value
                ) { OpenChatSendIcon(isSending.value, messageText.value) }
            }
        }
    ) { paddingValues ->
        if (isLoading.value) {
            Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            // Messages come newest first; the reversed layout puts the newest at the bottom.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                state = listState,
                reverseLayout = true,
                contentPadding = PaddingValues(vertical = 8.dp)
            ) {
                val items = messages.value
                items(items.size, key = KeyAtIndex({ it.id }, items), contentType = ContentTypeAtIndex(NoItemKey, items)) { index ->
                    ChatMessageItemContent(items, index, currentUserId, memberProfiles, showProfileOptions)
                }
            }
        }
    }

    showProfileOptions.value?.let { message ->
        val name = memberProfiles.value[message.senderId]?.nickname?.takeIf { it.isNotEmpty() } ?: message.senderName
        AlertDialog(
            onDismissRequest = { showProfileOptions.value = null },
            title = { Text(name) },
            text = {
                Column {
                    TextButton(onClick = { showProfileOptions.value = null; onUserProfileClick(message.senderId) }, modifier = Modifier.fillMaxWidth()) {
                        Text("View Profile")
                    }
                    TextButton(
                        onClick = {
                            showProfileOptions.value = null
                            coroutineScope.launch {
                                try {
                                    blockOpenChatSender(repository, message, onBlockUser)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.textButtonColors(contentColor = Color.Red)
                    ) { Text("Block") }
                    TextButton(
                        onClick = {
                            showProfileOptions.value = null
                            reportTargetUserId.value = message.senderId
                            showReportDialog.value = true
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.textButtonColors(contentColor = Color.Red)
                    ) { Text("Report") }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showProfileOptions.value = null }) { Text("Close") } }
        )
    }

    if (showReportDialog.value) {
        AlertDialog(
            onDismissRequest = { showReportDialog.value = false; reportReason.value = "" },
            title = { Text("Report User") },
            text = {
                OutlinedTextField(
                    value = reportReason.value,
                    onValueChange = { if (it.length <= 200) reportReason.value = it },
                    placeholder = { Text("Reason") },
                    minLines = 3
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showReportDialog.value = false
                        coroutineScope.launch {
                            try {
                                reportOpenChatUser(repository, chatId, onReport = onReportUser, reportTargetUserId = reportTargetUserId, reportReason = reportReason)
                                reportReason.value = ""
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    },
                    enabled = reportReason.value.isNotBlank()
                ) { Text("Report", color = Color.Red) }
            },
            dismissButton = { ReportDismissButton(showReportDialog, reportReason) }
        )
    }
}

/** One message bubble: others' messages show avatar and nickname on the left, mine sit on the right. */
@Composable
internal fun OpenChatMessageItem(message: OpenChatMessage, profile: OpenChatProfile?, isMe: Boolean, onClick: () -> Unit) {
    val time = remember(message.timestamp) { SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.timestamp.toDate()) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (!isMe) {
            Box(Modifier.clickable(onClick = onClick)) {
                OpenChatAvatar(avatarId = avatarIdOf(profile), avatarUrl = profile?.profileImage, size = 36)
            }
            Spacer(Modifier.width(8.dp))
        }
        Column(horizontalAlignment = if (isMe) Alignment.End else Alignment.Start) {
            if (!isMe) {
                Text(
                    profile?.nickname?.takeIf { it.isNotEmpty() } ?: message.senderName,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.clickable(onClick = onClick)
                )
            }
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = if (isMe) InstagramBlue else Color(0xFFEFEFEF),
                modifier = Modifier.widthIn(max = 280.dp)
            ) {
                Text(
                    message.text,
                    color = if (isMe) Color.White else Color.Black,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                )
            }
            Text(time, style = MaterialTheme.typography.labelSmall, color = Color.Gray)
        }
    }
}
