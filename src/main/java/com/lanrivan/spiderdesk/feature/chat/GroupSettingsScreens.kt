package com.lanrivan.spiderdesk.feature.chat

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PermMedia
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.data.ChatRepository
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.launch

@Composable
private fun rememberChatRepository(): ChatRepository {
    val context = LocalContext.current
    return remember { EntryPointAccessors.fromApplication(context, ChatScreenEntryPoint::class.java).chatRepository() }
}

/** 그룹 설정: group info with edit dialog, participants, quick-settings links, leave. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupSettingsScreen(
    chatId: String,
    onBackClick: () -> Unit,
    onManageParticipants: () -> Unit,
    onManagePermissions: () -> Unit,
    onManageNotifications: () -> Unit,
    onManageMedia: () -> Unit
) {
    val repository = rememberChatRepository()
    val scope = rememberCoroutineScope()
    val chat = remember { mutableStateOf<Chat?>(null) }
    val loadFailed = remember { mutableStateOf(false) }
    val participants = remember { mutableStateOf<List<ChatParticipant>>(emptyList()) }
    val currentUserRole = remember { mutableStateOf(ParticipantRole.MEMBER) }
    val showEditDialog = remember { mutableStateOf(false) }
    val editTitle = remember { mutableStateOf("") }
    val editDescription = remember { mutableStateOf("") }

    LaunchedEffect(chatId) {
        repository.getChatDetails(chatId).getOrNull()?.let {
            chat.value = it
            editTitle.value = it.title ?: ""
            editDescription.value = it.description ?: ""
        } ?: run { loadFailed.value = true }
        repository.getCurrentUserRole(chatId).onSuccess { currentUserRole.value = it }
        repository.getChatParticipants(chatId).onSuccess { participants.value = it }
    }

    Scaffold(topBar = {
        TopAppBar(title = { Text("그룹 설정") }, navigationIcon = { GroupSettingsBackButton(onBackClick)() })
    }) { padding ->
        if (chat.value == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                if (loadFailed.value) Text("그룹 정보를 불러올 수 없습니다") else CircularProgressIndicator()
            }
        } else {
            LazyColumn(
                Modifier.fillMaxSize().padding(padding),
                contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item { with(GroupInfoItem(chat, showEditDialog)) { invoke() } }
                item {
                    with(QuickSettingsItem(onManageParticipants, onManagePermissions, onManageNotifications, onManageMedia, currentUserRole)) { invoke() }
                }
                item { with(ParticipantsHeaderItem(chat)) { invoke() } }
                items(participants.value.size) { index ->
                    val p = participants.value[index]
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            Text(p.name, fontWeight = FontWeight.SemiBold)
                            Text(
                                listOfNotNull(p.handle.takeIf { it.isNotEmpty() }?.let { "@$it" }, p.country).joinToString(" · "),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
                item { with(LeaveChatItem(scope, repository, chatId, onBackClick)) { invoke() } }
            }
        }
    }

    if (showEditDialog.value) {
        AlertDialog(
            onDismissRequest = { showEditDialog.value = false },
            title = { Text("그룹 정보 수정") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(editTitle.value, { editTitle.value = it }, label = { Text("그룹명") })
                    OutlinedTextField(editDescription.value, { editDescription.value = it }, label = { Text("그룹 설명") })
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch { saveGroupInfo(repository, chatId, editTitle, editDescription, scope, showEditDialog, chat) }
                }) { Text("저장") }
            },
            dismissButton = { TextButton(onClick = { showEditDialog.value = false }) { Text("취소") } }
        )
    }
}

@Composable
internal fun GroupInfoSection(chat: Chat, onEdit: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(chat.title ?: "그룹", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            chat.description?.takeIf { it.isNotEmpty() }?.let { Text(it) }
            TextButton(onClick = onEdit) { Text("그룹 정보 수정") }
        }
    }
}

@Composable
private fun SettingsLink(icon: ImageVector, title: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null)
        Spacer(Modifier.width(12.dp))
        Text(title, Modifier.weight(1f))
        Icon(Icons.Default.ChevronRight, contentDescription = null)
    }
}

@Composable
internal fun QuickSettingsSection(
    onParticipantManagement: () -> Unit,
    onPermissionSettings: () -> Unit,
    onNotificationSettings: () -> Unit,
    onMediaSettings: () -> Unit,
    currentUserRole: ParticipantRole
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(horizontal = 16.dp)) {
            SettingsLink(Icons.Default.Group, "참가자 관리", onParticipantManagement)
            if (currentUserRole != ParticipantRole.MEMBER) SettingsLink(Icons.Default.AdminPanelSettings, "권한 설정", onPermissionSettings)
            SettingsLink(Icons.Default.Notifications, "알림 설정", onNotificationSettings)
            SettingsLink(Icons.Default.PermMedia, "미디어 설정", onMediaSettings)
        }
    }
}

@Composable
internal fun DangerZoneSection(onLeaveChat: () -> Unit) {
    OutlinedButton(onClick = onLeaveChat, modifier = Modifier.fillMaxWidth()) {
        Text("그룹 나가기", color = MaterialTheme.colorScheme.error)
    }
}

/** Participants with role badges; owner/admin can promote, demote and remove; add opens user selection. */
@Composable
fun ParticipantManagementScreen(chatId: String, onBackClick: () -> Unit, onManageParticipants: () -> Unit) {
    val repository = rememberChatRepository()
    val scope = rememberCoroutineScope()
    val currentUserRole = remember { mutableStateOf(ParticipantRole.MEMBER) }
    val participants = remember { mutableStateOf<List<ChatParticipant>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    val currentUserId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
    LaunchedEffect(chatId) {
        ParticipantManagementScreenLoader(repository, chatId, currentUserRole, participants, isLoading).load()
    }
    Scaffold(topBar = { ParticipantManagementTopBar(onBackClick, onManageParticipants, currentUserRole)() }) { padding ->
        if (isLoading.value) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            val items = participants.value
            val content = ParticipantItemContent(items, currentUserId, currentUserRole, scope, repository, chatId, participants)
            LazyColumn(Modifier.fillMaxSize().padding(padding)) {
                items(items.size, key = { items[it].userId }) { content(this, it) }
            }
        }
    }
}

@Composable
internal fun ParticipantManagementItem(
    participant: ChatParticipant,
    currentUserRole: ParticipantRole,
    currentUserId: String,
    onRemoveParticipant: (String) -> Unit,
    onToggleAdminRole: (String, Boolean) -> Unit
) {
    val showMenu = remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(participant.name, fontWeight = FontWeight.SemiBold)
            when (participant.role) {
                ParticipantRole.OWNER -> Text("방장", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                ParticipantRole.ADMIN -> Text("관리자", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.secondary)
                ParticipantRole.MEMBER -> {}
            }
        }
        val canManage = participant.userId != currentUserId && participant.role != ParticipantRole.OWNER &&
            (currentUserRole == ParticipantRole.OWNER || (currentUserRole == ParticipantRole.ADMIN && participant.role == ParticipantRole.MEMBER))
        if (canManage) {
            Box {
                IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Default.MoreVert, contentDescription = "더보기") }
                DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                    with(ParticipantItemMenuContent(participant, onToggleAdminRole, showMenu, onRemoveParticipant)) { invoke() }
                }
            }
        }
    }
}

/** 초대 권한, 수정 권한 and 그룹 공개 설정; a save shows a snackbar for 2 s. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PermissionSettingsScreen(chatId: String, onBackClick: () -> Unit) {
    val repository = rememberChatRepository()
    val scope = rememberCoroutineScope()
    val chat = remember { mutableStateOf<Chat?>(null) }
    val currentUserRole = remember { mutableStateOf<ParticipantRole?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val showSaveSnackbar = remember { mutableStateOf(false) }
    LaunchedEffect(chatId) { loadPermissionSettings(repository, chatId, chat, currentUserRole, isLoading) }
    PermissionSaveSnackbarEffect(showSaveSnackbar)
    Scaffold(
        topBar = { TopAppBar(title = { Text("권한 설정") }, navigationIcon = { PermissionSettingsBackButton(onBackClick) }) },
        snackbarHost = { if (showSaveSnackbar.value) Snackbar(Modifier.padding(16.dp)) { Text("저장되었습니다") } }
    ) { padding ->
        val chatData = chat.value
        if (isLoading.value || chatData == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                if (isLoading.value) CircularProgressIndicator() else Text("그룹 정보를 불러올 수 없습니다")
            }
        } else {
            LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp)) {
                InvitePermissionItem(chatData, scope, repository, chatId, showSaveSnackbar, chat)
                item { with(PermissionEditItem(chatData, scope, repository, chatId, showSaveSnackbar)) { invoke() } }
                item { with(PermissionVisibilityItem(chatData, scope)) { invoke() } }
            }
        }
    }
}

@Composable
private fun <T : Enum<T>> PermissionChoice(title: String, description: String, values: Array<T>, current: T, onSelect: (T) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(description, style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            values.forEach { v ->
                FilterChip(selected = v == current, onClick = { onSelect(v) }, label = { Text(if (v.name == "EVERYONE") "모든 참가자" else "관리자만") })
            }
        }
    }
}

@Composable
internal fun PermissionSection(title: String, description: String, currentValue: InvitePermission, onSave: (InvitePermission) -> Unit) {
    val selected = remember(currentValue) { mutableStateOf(currentValue) }
    PermissionChoice(title, description, InvitePermission.values(), selected.value) { selected.value = it; onSave(it) }
}

@Composable
internal fun EditPermissionSection(title: String, description: String, currentPermission: EditPermission, onPermissionChanged: (EditPermission) -> Unit) {
    val selected = remember(currentPermission) { mutableStateOf(currentPermission) }
    PermissionChoice(title, description, EditPermission.values(), selected.value) { selected.value = it; onPermissionChanged(it) }
}

@Composable
internal fun GroupVisibilitySection(title: String, description: String, isPublic: Boolean, maxParticipants: Int, onVisibilityChanged: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(description, style = MaterialTheme.typography.bodySmall)
            Text("최대 인원: $maxParticipants", style = MaterialTheme.typography.bodySmall)
        }
        Switch(checked = isPublic, onCheckedChange = onVisibilityChanged)
    }
}

/** Saves the permission fields of [permissionData] (editPermission / invitePermission by name). */
internal suspend fun savePermission(
    repository: ChatRepository,
    chatId: String,
    permissionData: Map<String, String>,
    showSuccessIndicator: MutableState<Boolean>
) {
    repository.updateGroupPermissions(
        chatId = chatId,
        invitePermission = permissionData["invitePermission"]?.let { InvitePermission.valueOf(it) },
        editPermission = permissionData["editPermission"]?.let { EditPermission.valueOf(it) }
    ).onSuccess { showSuccessIndicator.value = true }
}

/** 사진 / 동영상 / 오디오 / 문서 auto-download, each ALWAYS / WIFI_ONLY / NEVER, kept per chat. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediaSettingsScreen(chatId: String, onBackClick: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember(chatId) { context.getSharedPreferences("chat_media_$chatId", Context.MODE_PRIVATE) }
    fun load(key: String) = mutableStateOf(
        runCatching { AutoDownloadSetting.valueOf(prefs.getString(key, null) ?: "") }.getOrDefault(AutoDownloadSetting.WIFI_ONLY)
    )
    val photo = remember { load("photo_download") }
    val video = remember { load("video_download") }
    val audio = remember { load("audio_download") }
    val doc = remember { load("doc_download") }
    Scaffold(topBar = { TopAppBar(title = { Text("미디어 설정") }, navigationIcon = { MediaSettingsBackButton(onBackClick) }) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            MediaSettingsDownloadSection(photo, prefs, video, audio, doc)
        }
    }
}

@Composable
internal fun AutoDownloadSettingItem(icon: ImageVector, title: String, selectedSetting: AutoDownloadSetting, onSettingChanged: (AutoDownloadSetting) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text(title, fontWeight = FontWeight.Medium)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            AutoDownloadSetting.values().forEach { s ->
                FilterChip(
                    selected = s == selectedSetting,
                    onClick = { onSettingChanged(s) },
                    label = { Text(when (s) { AutoDownloadSetting.ALWAYS -> "항상"; AutoDownloadSetting.WIFI_ONLY -> "Wi-Fi만"; AutoDownloadSetting.NEVER -> "안 함" }) }
                )
            }
        }
    }
}
