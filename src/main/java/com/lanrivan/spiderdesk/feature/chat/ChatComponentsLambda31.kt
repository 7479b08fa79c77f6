/*
 * Captures every argument of one ChatComponents call and replays that call when invoked. The
 * Composer and Int received at invoke time are passed as the final two arguments, while changed,
 * changed1 and defaults are forwarded unchanged from construction.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class ChatComponentsLambda31(
    private val title: String,
    private val onAction1: (Any?) -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val onAction5: () -> Unit,
    private val onAction6: () -> Unit,
    private val onAction7: () -> Unit,
    private val onAction8: () -> Unit,
    private val isEnabled: Boolean,
    private val isSelected: Boolean,
    private val index: Int,
    private val subtitle: String?,
    private val message: ChatMessage,
    private val onAction9: () -> Unit,
    private val items1: List<ChatMessage>,
    private val items2: List<ChatMessage>,
    private val items3: List<Uri>,
    private val items4: List<Uri>,
    private val content: @Composable () -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, value: Int) {
    // Argument order must match ChatComponents' parameters exactly. Many arguments share a type,
    // such as the eight () -> Unit actions and the paired lists, so a swap would still compile but
    // would wire the wrong handler or list.
    ChatComponents(title,onAction1,onAction2,onAction3,onAction4,onAction5,onAction6,onAction7,onAction8,isEnabled,isSelected,index,subtitle,message,onAction9,items1,items2,items3,items4,content,changed,changed1,defaults,composer,value)
}
}
