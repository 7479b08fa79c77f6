/*
 * A composable LazyItemScope function for the record button. It keeps the Context, the recording
 * launcher and the microphone-permission launcher, and hands all three to onRecordClick on every
 * click.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.runtime.Composable

internal class RecordAttachmentItem(
    private val context: Context,
    private val recordAudio: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val micPermission: ManagedActivityResultLauncher<String, Boolean>
):
    @Composable LazyItemScope.() -> Unit {
    @Composable override fun LazyItemScope.invoke() {
        AttachmentButton(
            Icons.Outlined.Mic,
            "Record",
            onClick = { onRecordClick(context, recordAudio, micPermission) },
        )
    }
}
