package com.lanrivan.spiderdesk.ui.debug

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The notification test console: fields for the target UIDs, the event type and the event's
 * details, and a summary of what was entered. It sends nothing itself; onOpenBulkPush leads to
 * the bulk push screen.
 */
@Composable
fun NotificationConsoleScreen(onOpenBulkPush: () -> Unit = {}) {
    val uids = remember { mutableStateOf("") }
    val eventType = remember { mutableStateOf("") }
    val nickname = remember { mutableStateOf("") }
    val actorName = remember { mutableStateOf("") }
    val postId = remember { mutableStateOf("") }
    val snippet = remember { mutableStateOf("") }
    val parentCommentId = remember { mutableStateOf("") }
    val postTitle = remember { mutableStateOf("") }

    Scaffold(topBar = `lambda-2`) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            OutlinedTextField(
                value = uids.value,
                onValueChange = { uids.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = `lambda-3`,
                placeholder = `lambda-4`
            )
            ConsoleField(eventType, `lambda-5`)
            ConsoleField(nickname, `lambda-6`)
            ConsoleField(actorName, `lambda-7`)
            ConsoleField(postId, `lambda-9`)
            ConsoleField(parentCommentId, `lambda-13`)
            ConsoleField(postTitle, `lambda-17`)
            ConsoleField(snippet, `lambda-10`)

            val targets = uids.value.split(',').map { it.trim() }.filter { it.isNotEmpty() }
            NotificationConsoleText("targets: ${targets.size} ${targets.joinToString()}")
            listOf(
                "type" to eventType.value,
                "nickname" to nickname.value,
                "actorName" to actorName.value,
                "postId" to postId.value,
                "parentCommentId" to parentCommentId.value,
                "postTitle" to postTitle.value,
                "snippet" to snippet.value
            ).filter { it.second.isNotEmpty() }.forEach { (k, v) -> NotificationConsoleText("$k: $v") }

            Button(onClick = onOpenBulkPush, modifier = Modifier.fillMaxWidth(), content = `lambda-21`)
        }
    }
}

@Composable
private fun ConsoleField(state: MutableState<String>, label: @Composable () -> Unit) {
    val value by state
    OutlinedTextField(
        value = value,
        onValueChange = { state.value = it },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        label = label
    )
}
