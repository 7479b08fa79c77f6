/*
 * Holds fixed pieces of the devices screen UI as composable lambdas, each stored in a field of one
 * object: two button labels, the toolbar and search-field icons, and menu item texts with their
 * icons. None of the lambdas takes arguments or captures state, so the single instance in each
 * field serves every place that references it. With @JvmField, each lambda is exposed as a plain
 * static field with no getter. Colors come from SpiderColors, so changes to the theme reach all of
 * these lambdas. Menu entries are laid out as text-then-icon pairs: Reboot (8, 9), Shutdown (10,
 * 11), Send Message (12, 13) and Wake-on-LAN (14, 15).
 */
package com.lanrivan.spiderdesk.feature.devices

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Message
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PowerOff
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.WifiTethering
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.ui.theme.SpiderColors

/**
 * Silences the naming inspection that would flag the hyphenated backtick names, which are kept as
 * they stand.
 */
@Suppress("FunctionName")
object DevicesScreenComposableSingletons {
  @JvmField
  val `lambda-1`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text("Close", color = SpiderColors.primary)
  }

  @JvmField
  val `lambda-2`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text("Live View", color = SpiderColors.primary)
  }

  @JvmField
  val `lambda-3`: @Composable() () -> Unit = @Composable {
    Icon(
      Icons.Default.Refresh,
      "Refresh",
      tint = SpiderColors.textPrimary,
    )
  }

  @JvmField
  val `lambda-4`: @Composable() () -> Unit = @Composable {
    // Placeholder hint uses the faint tertiary color so it looks different from text the user has
    // typed.
    Text("Search by name, IP, or alias...", color = SpiderColors.textTertiary)
  }

  @JvmField
  val `lambda-5`: @Composable() () -> Unit = @Composable {
    // Null description marks this search glyph as decorative, so accessibility services skip it,
    // whereas the Clear icon below carries a description.
    Icon(
      Icons.Default.Search,
      contentDescription = null,
      tint = SpiderColors.textSecondary,
    )
  }

  @JvmField
  val `lambda-6`: @Composable() () -> Unit = @Composable {
    Icon(
      Icons.Default.Close,
      "Clear",
      tint = SpiderColors.textSecondary,
    )
  }

  @JvmField
  val `lambda-7`: @Composable() () -> Unit = @Composable {
    // This is the only icon here with an explicit 20 dp size; the others keep Icon's default size.
    Icon(
      Icons.Default.MoreVert,
      "More",
      Modifier.size(20.dp),
      tint = SpiderColors.textSecondary,
    )
  }

  @JvmField
  val `lambda-8`: @Composable() () -> Unit = @Composable {
    Text("Reboot", color = SpiderColors.textPrimary)
  }

  @JvmField
  val `lambda-9`: @Composable() () -> Unit = @Composable {
    // Menu icons leave their description null, so the label text next to each icon carries the
    // meaning. Tints signal severity: warning for reboot, error for shutdown, primary for
    // messaging and success for Wake-on-LAN.
    Icon(
      Icons.Default.RestartAlt,
      contentDescription = null,
      tint = SpiderColors.warning,
    )
  }

  @JvmField
  val `lambda-10`: @Composable() () -> Unit = @Composable {
    Text("Shutdown", color = SpiderColors.textPrimary)
  }

  @JvmField
  val `lambda-11`: @Composable() () -> Unit = @Composable {
    Icon(
      Icons.Default.PowerOff,
      contentDescription = null,
      tint = SpiderColors.error,
    )
  }

  @JvmField
  val `lambda-12`: @Composable() () -> Unit = @Composable {
    Text("Send Message", color = SpiderColors.textPrimary)
  }

  @JvmField
  val `lambda-13`: @Composable() () -> Unit = @Composable {
    Icon(
      Icons.Default.Message,
      contentDescription = null,
      tint = SpiderColors.primary,
    )
  }

  @JvmField
  val `lambda-14`: @Composable() () -> Unit = @Composable {
    Text("Wake-on-LAN", color = SpiderColors.textPrimary)
  }

  @JvmField
  val `lambda-15`: @Composable() () -> Unit = @Composable {
    Icon(
      Icons.Default.WifiTethering,
      contentDescription = null,
      tint = SpiderColors.success,
    )
  }
}
