/*
 * Holds fixed pieces of the chat input bar as shared composable lambdas, each created once and
 * reused across compositions. AttachmentPreviewItem uses removeIcon as the content of its remove
 * button.
 */
package com.lanrivan.spiderdesk.feature.chat.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsChatInputBarKt {
        /**
         * The tint is a packed ARGB value given to Color as a Long literal.
         */
        val emojiIcon: @Composable () -> Unit = {
            Icon(imageVector = Icons.Outlined.EmojiEmotions, contentDescription = "Emoji", modifier = Modifier.size(size = 22.dp), tint = Color(4285887861))
        }
        /**
         * Arguments are positional here: the text, then the modifier, then a color that is again a
         * packed ARGB Long.
         */
        val messagePlaceholder: @Composable () -> Unit = {
            Text("Message...", Modifier, Color(4288585374))
        }
        /**
         * Same 22 dp size as the emoji icon, with a white tint.
         */
        val sendIcon: @Composable () -> Unit = {
            Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = "Send", modifier = Modifier.size(size = 22.dp), tint = Color.White)
        }
        /**
         * Unlike the other icons, this tint comes from the theme: onSurface at half alpha, so it
         * follows the current color scheme.
         */
        val cancelIcon: @Composable () -> Unit = {
            Icon(imageVector = Icons.Default.Close, contentDescription = "Cancel", modifier = Modifier.size(size = 18.dp), tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f))
        }
        /**
         * Padding comes before size, so the 16 dp glyph plus 4 dp on each side fills exactly the
         * 24 dp circle in AttachmentPreviewItem.
         */
        val removeIcon: @Composable () -> Unit = {
            Icon(imageVector = Icons.Default.Close, contentDescription = "Remove", modifier = Modifier.padding(all = 4.dp).size(size = 16.dp), tint = Color.White)
        }

    }
