/*
 * Holds fixed composable lambdas for the market detail screen: white top-bar icons, overflow menu
 * labels, a chat button row, a "Negotiable" badge label, and titles, bodies and button texts for
 * the delete, report and block dialogs. No field captures any outside value, and none takes a
 * parameter beyond an optional RowScope receiver. Because of this, one shared instance of each can
 * be handed to a slot on every recomposition. The fields with a RowScope receiver fit slots whose
 * content is laid out in a Row, and the others fit plain () -> Unit slots.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object `ComposableSingletons$MarketDetailScreenKt` {
  /**
   * The tint is fixed to Color.White instead of read from MaterialTheme, so it stays the same in
   * every color scheme; lambda_2 and lambda_3 do the same.
   */
  internal var lambda_1: @Composable (() -> Unit) =
      { ->
        Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = Color.White
        )
      }
  internal var lambda_2: @Composable (() -> Unit) =
      { ->
        Icon(
        imageVector = Icons.Outlined.Share,
        contentDescription = "Share",
        tint = Color.White
        )
      }
  internal var lambda_3: @Composable (() -> Unit) =
      { ->
        Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = "Menu",
        tint = Color.White
        )
      }
  /**
   * Lambdas 4 through 9 are plain labels with no receiver, so they fit () -> Unit slots.
   */
  internal var lambda_4: @Composable (() -> Unit) =
      { ->
        Text("Change Status")
      }
  internal var lambda_5: @Composable (() -> Unit) =
      { ->
        Text("Bump Up")
      }
  /**
   * This Delete label and the dialog's Delete and Block buttons (lambda_13, lambda_20) use
   * colorScheme.error to set destructive actions apart from the default text color.
   */
  internal var lambda_6: @Composable (() -> Unit) =
      { ->
        Text("Delete", color = MaterialTheme.colorScheme.error)
      }
  internal var lambda_7: @Composable (() -> Unit) =
      { ->
        Text("Report")
      }
  internal var lambda_8: @Composable (() -> Unit) =
      { ->
        Text("Block User")
      }
  internal var lambda_9: @Composable (() -> Unit) =
      { ->
        Text("Not Interested")
      }
  /**
   * The RowScope receiver places the 20.dp icon, the 8.dp spacer and the text side by side, so the
   * text starts 28.dp from the row's start. The icon's contentDescription is null because the
   * "Start Chat" text already labels the row for accessibility.
   */
  internal var lambda_10: @Composable (RowScope.() -> Unit) =
      { ->
        Icon(
        imageVector = Icons.AutoMirrored.Filled.Chat,
        contentDescription = null,
        modifier = Modifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
        text = "Start Chat",
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold
        )
      }
  /**
   * The padding sits on the Text itself, so an enclosing container grows by 16.dp in width and
   * 8.dp in height. In Material 3, onSecondaryContainer is the content color paired with
   * secondaryContainer.
   */
  internal var lambda_11: @Composable (() -> Unit) =
      { ->
        Text(
        text = "Negotiable",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSecondaryContainer
        )
      }
  /**
   * "Cancel" is repeated as three separate fields (12, 14, 18, and 21 too), each a distinct
   * instance with the same content.
   */
  internal var lambda_12: @Composable (RowScope.() -> Unit) =
      { ->
        Text("Cancel")
      }
  internal var lambda_13: @Composable (RowScope.() -> Unit) =
      { ->
        Text("Delete", color = MaterialTheme.colorScheme.error)
      }
  internal var lambda_14: @Composable (RowScope.() -> Unit) =
      { ->
        Text("Cancel")
      }
  /**
   * Lambdas 15 and 16 are a title and a body text with no receiver, unlike the RowScope button
   * texts around them.
   */
  internal var lambda_15: @Composable (() -> Unit) =
      { ->
        Text("Delete Post")
      }
  internal var lambda_16: @Composable (() -> Unit) =
      { ->
        Text("Are you sure you want to delete this post? This action cannot be undone.")
      }
  internal var lambda_17: @Composable (RowScope.() -> Unit) =
      { ->
        Text("Submit")
      }
  internal var lambda_18: @Composable (RowScope.() -> Unit) =
      { ->
        Text("Cancel")
      }
  /**
   * This title sits between the RowScope Submit/Cancel texts (17, 18) and the Block/Cancel texts
   * (20, 21).
   */
  internal var lambda_19: @Composable (() -> Unit) =
      { ->
        Text("Report Post")
      }
  internal var lambda_20: @Composable (RowScope.() -> Unit) =
      { ->
        Text("Block", color = MaterialTheme.colorScheme.error)
      }
  internal var lambda_21: @Composable (RowScope.() -> Unit) =
      { ->
        Text("Cancel")
      }
  internal var lambda_22: @Composable (() -> Unit) =
      { ->
        Text("Block User")
      }
}
