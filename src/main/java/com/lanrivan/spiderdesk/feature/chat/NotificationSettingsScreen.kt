/*
 * Shows a per-chat notification settings screen whose five switches are read from and written to a
 * SharedPreferences file named after the chat ID. Each switch's state is read once from its stored
 * boolean, which defaults to true when the key has never been saved. Every toggle updates the
 * Compose state first and then queues a write with apply(), so the switch and the stored value
 * stay in step. The rows come from a private composable that shows a title, a description and a
 * switch, and it leaves all storage to the caller. The top bar's back button simply invokes the
 * callback passed in by the caller.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The opt-in is needed because Material3 marks TopAppBar as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationSettingsScreen(
    chatId: String,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    // The file name is the prefix plus the chat ID, so chat "abc" uses "chat_notifications_abc"
    // and every chat keeps its own settings. remember fetches the preferences object once when the
    // screen enters composition, not on every recomposition.
    val sharedPrefs = remember { context.getSharedPreferences("chat_notifications_$chatId", Context.MODE_PRIVATE) }

    // Each flag starts from its stored value, or true if nothing was saved yet. The Switch reads
    // this Compose state rather than the preferences, because a SharedPreferences change does not
    // trigger recomposition by itself. remember keeps the disk read from repeating on each
    // recomposition.
    var isGroupNotificationEnabled by remember { mutableStateOf(sharedPrefs.getBoolean("group_notification", true)) }
    var isMentionNotificationEnabled by remember { mutableStateOf(sharedPrefs.getBoolean("mention_notification", true)) }
    var isMessagePreviewEnabled by remember { mutableStateOf(sharedPrefs.getBoolean("message_preview", true)) }
    var isVibrationEnabled by remember { mutableStateOf(sharedPrefs.getBoolean("vibration", true)) }
    var isSoundEnabled by remember { mutableStateOf(sharedPrefs.getBoolean("sound", true)) }

    // The Scaffold's paddingValues are applied before the extra 16dp so the cards start below the
    // top bar instead of underneath it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("알림 설정") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "뒤로가기")
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Basic Notifications
            Card {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        "기본 알림",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    
                    // The state is set before the write so the switch flips at once. apply()
                    // updates the in-memory preferences immediately and writes to disk in the
                    // background without blocking the UI thread. The key here must match the key
                    // used when the state was first read, or the setting would not survive leaving
                    // the screen.
                    NotificationSettingItem(
                        title = "그룹 메시지 알림",
                        description = "새로운 메시지 알림 받기",
                        checked = isGroupNotificationEnabled,
                        onToggle = {
                            isGroupNotificationEnabled = it
                            sharedPrefs.edit().putBoolean("group_notification", it).apply()
                        }
                    )
                    NotificationSettingItem(
                        title = "언급 알림",
                        description = "나를 언급한 메시지만 알림 받기",
                        checked = isMentionNotificationEnabled,
                        onToggle = {
                            isMentionNotificationEnabled = it
                            sharedPrefs.edit().putBoolean("mention_notification", it).apply()
                        }
                    )
                    NotificationSettingItem(
                        title = "메시지 미리보기",
                        description = "알림에서 메시지 내용 표시",
                        checked = isMessagePreviewEnabled,
                        onToggle = {
                            isMessagePreviewEnabled = it
                            sharedPrefs.edit().putBoolean("message_preview", it).apply()
                        }
                    )
                }
            }

            // Notification Methods
            Card {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        "알림 방식",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    
                    // Vibration and sound are stored under "vibration" and "sound" in the same
                    // per-chat file. This screen only saves these flags and does not act on them.
                    NotificationSettingItem(
                        title = "진동",
                        description = "알림 시 진동",
                        checked = isVibrationEnabled,
                        onToggle = {
                            isVibrationEnabled = it
                            sharedPrefs.edit().putBoolean("vibration", it).apply()
                        }
                    )
                    NotificationSettingItem(
                        title = "소리",
                        description = "알림 소리 재생",
                        checked = isSoundEnabled,
                        onToggle = {
                            isSoundEnabled = it
                            sharedPrefs.edit().putBoolean("sound", it).apply()
                        }
                    )
                }
            }

            // Do Not Disturb
            Card {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        "방해 금지 설정",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    
                    // This card holds only an explanatory line and a button. It has no stored
                    // value and no switch state.
                    Text(
                        text = "특정 시간대에 알림 차단하기",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                    
                    OutlinedButton(
                        onClick = { },
                        modifier = Modifier.padding(top = 8.dp)
                    ) {
                        Text("시간대 설정")
                    }
                }
            }
        }
    }
}

/**
 * Stateless row: it shows whatever checked value the caller passes and forwards Switch changes to
 * onToggle. The caller must update its own state in that callback, or the switch snaps back on the
 * next recomposition.
 */
@Composable
private fun NotificationSettingItem(
    title: String,
    description: String,
    checked: Boolean,
    onToggle: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width the Switch leaves free. Long descriptions
        // then wrap instead of pushing the switch off the right edge.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = description,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // onCheckedChange receives the requested new value, which is the opposite of checked. For
        // example, tapping a switch that shows true passes false to onToggle.
        Switch(
            checked = checked,
            onCheckedChange = onToggle
        )
    }
}
