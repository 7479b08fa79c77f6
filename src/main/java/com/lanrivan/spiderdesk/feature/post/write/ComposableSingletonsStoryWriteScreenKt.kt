/*
 * Holds the fixed text and icon blocks for the story writing screen, each created once through
 * composableLambdaInstance and reused on every recomposition. Every body first checks the changed
 * bits and returns early when it may skip, otherwise it emits one Text or Icon with hard-coded
 * values. The two RowScope blocks hold "Discard" and "Cancel". The rest hold "Discard post?", "You
 * have unsaved changes.", a faded prompt, a hashtag hint and three icons.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$StoryWriteScreenKt` {
  /**
   * RowScope blocks mask changed with 0x51 instead of 0xb. With changed = 16, 16 and 0x51 gives
   * 16, so a skipping composer skips. With changed = 17 the mask gives 17, and the text is
   * emitted.
   */
  internal val lambda_1: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      -1446734733, false, { _: RowScope, composer: Composer, changed: Int ->
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
      return@composableLambdaInstance
    }
    Text(text = "Discard")
  }) as (RowScope, Composer, Int) -> Unit

  internal val lambda_2: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      -2058003791, false, { _: RowScope, composer: Composer, changed: Int ->
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
      return@composableLambdaInstance
    }
    Text(text = "Cancel")
  }) as (RowScope, Composer, Int) -> Unit

  internal val lambda_3: (Composer, Int) -> Unit = composableLambdaInstance(
      986377676, false, { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
      return@composableLambdaInstance
    }
    Text(text = "Discard post?")
  }) as (Composer, Int) -> Unit

  internal val lambda_4: (Composer, Int) -> Unit = composableLambdaInstance(
      680743147, false, { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
      return@composableLambdaInstance
    }
    Text(text = "You have unsaved changes.")
  }) as (Composer, Int) -> Unit

  internal val lambda_5: (Composer, Int) -> Unit = composableLambdaInstance(
      -609740357, false, { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
      return@composableLambdaInstance
    }
    // The tint is read from MaterialTheme's onSurface during composition, so it follows the active
    // colour scheme. "Close" is the icon's accessibility label.
    Icon(imageVector = Icons.Outlined.Close, contentDescription = "Close",
        tint = MaterialTheme.colorScheme.onSurface)
  }) as (Composer, Int) -> Unit

  internal val lambda_6: (Composer, Int) -> Unit = composableLambdaInstance(
      1105700797, false, { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
      return@composableLambdaInstance
    }
    // copy(alpha = 0.5f) keeps the onSurface hue but halves its opacity, so the prompt stays faded
    // while still following theme changes.
    Text(text = "What's on your mind?", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f))
  }) as (Composer, Int) -> Unit

  internal val lambda_7: (Composer, Int) -> Unit = composableLambdaInstance(
      113120358, false, { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
      return@composableLambdaInstance
    }
    Text(text = "Add hashtag...")
  }) as (Composer, Int) -> Unit

  internal val lambda_8: (Composer, Int) -> Unit = composableLambdaInstance(
      -790530363, false, { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
      return@composableLambdaInstance
    }
    // Sets no size or tint, so Icon's defaults apply.
    Icon(imageVector = Icons.Outlined.Add, contentDescription = "Add")
  }) as (Composer, Int) -> Unit

  internal val lambda_9: (Composer, Int) -> Unit = composableLambdaInstance(
      -1575621607, false, { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
      return@composableLambdaInstance
    }
    // A null contentDescription gives accessibility services no label for this 14 dp icon. It sets
    // no tint, unlike lambda_5, so it takes the default content colour.
    Icon(imageVector = Icons.Outlined.Close, contentDescription = null, modifier = Modifier.size(14.dp))
  }) as (Composer, Int) -> Unit
}
