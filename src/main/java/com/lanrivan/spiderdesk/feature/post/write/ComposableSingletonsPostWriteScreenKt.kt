/*
 * Holds ready-made composable content blocks for the post writing screen as fields of one object,
 * so each block is built once when the object loads and the same instance is reused on every
 * recomposition. Each field passes an integer key, a false tracking flag and a body to
 * composableLambdaInstance, then casts the result to a plain function type. Most bodies are the
 * INSTANCE of a separate class, and lambda_17 is written inline.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$PostWriteScreenKt` {
  /**
   * Field numbers do not match the suffixes of the classes they reference: lambda_1 uses $1,
   * lambda_2 uses $12 and lambda_10 uses $2. Find a block by the class it references, not by the
   * field name.
   */
  internal val lambda_1: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      -1936020455, false, `ComposableSingletons$PostWriteScreenKt$1`.INSTANCE) as (RowScope, Composer, Int) -> Unit

  internal val lambda_2: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      435696411, false, `ComposableSingletons$PostWriteScreenKt$12`.INSTANCE) as (RowScope, Composer, Int) -> Unit

  /**
   * Fields typed (Composer, Int) -> Unit take no RowScope receiver. Only lambda_1, lambda_2,
   * lambda_6, lambda_7, lambda_18 and lambda_19 fit slots that call content inside a row.
   */
  internal val lambda_3: (Composer, Int) -> Unit = composableLambdaInstance(
      -1424674528, false, `ComposableSingletons$PostWriteScreenKt$14`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_4: (Composer, Int) -> Unit = composableLambdaInstance(
      1908667553, false, `ComposableSingletons$PostWriteScreenKt$15`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_5: (Composer, Int) -> Unit = composableLambdaInstance(
      2076171431, false, `ComposableSingletons$PostWriteScreenKt$16`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_6: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      -1621051103, false, `ComposableSingletons$PostWriteScreenKt$17`.INSTANCE) as (RowScope, Composer, Int) -> Unit

  internal val lambda_7: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      1266190243, false, `ComposableSingletons$PostWriteScreenKt$18`.INSTANCE) as (RowScope, Composer, Int) -> Unit

  internal val lambda_8: (Composer, Int) -> Unit = composableLambdaInstance(
      156113000, false, `ComposableSingletons$PostWriteScreenKt$19`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_9: (Composer, Int) -> Unit = composableLambdaInstance(
      -547749975, false, `ComposableSingletons$PostWriteScreenKt$20`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_10: (Composer, Int) -> Unit = composableLambdaInstance(
      1647711200, false, `ComposableSingletons$PostWriteScreenKt$2`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_11: (Composer, Int) -> Unit = composableLambdaInstance(
      416458652, false, `ComposableSingletons$PostWriteScreenKt$3`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_12: (Composer, Int) -> Unit = composableLambdaInstance(
      -1933493538, false, `ComposableSingletons$PostWriteScreenKt$4`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_13: (Composer, Int) -> Unit = composableLambdaInstance(
      396379138, false, `ComposableSingletons$PostWriteScreenKt$5`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_14: (Composer, Int) -> Unit = composableLambdaInstance(
      -60796860, false, `ComposableSingletons$PostWriteScreenKt$6`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_15: (Composer, Int) -> Unit = composableLambdaInstance(
      -48797757, false, `ComposableSingletons$PostWriteScreenKt$7`.INSTANCE) as (Composer, Int) -> Unit

  internal val lambda_16: (Composer, Int) -> Unit = composableLambdaInstance(
      -1832088838, false, `ComposableSingletons$PostWriteScreenKt$8`.INSTANCE) as (Composer, Int) -> Unit

  /**
   * Draws a 32 dp Outlined.Mic icon. Its accessibility label is "Start Recording" and its tint
   * comes from the theme's onPrimary colour.
   */
  internal val lambda_17: (Composer, Int) -> Unit = composableLambdaInstance(
      1125960220, false, { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
      // skipToGroupEnd moves the composer past this group's content before the early return, so
      // the output composed earlier for this block is kept.
      composer.skipToGroupEnd()
      return@composableLambdaInstance
    }
    Icon(
        imageVector = Icons.Outlined.Mic,
        contentDescription = "Start Recording",
        modifier = Modifier.size(32.dp),
        tint = MaterialTheme.colorScheme.onPrimary,
    )
  }) as (Composer, Int) -> Unit

  internal val lambda_18: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      878596486, false, `ComposableSingletons$PostWriteScreenKt$10`.INSTANCE) as (RowScope, Composer, Int) -> Unit

  internal val lambda_19: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
      -795213052, false, `ComposableSingletons$PostWriteScreenKt$11`.INSTANCE) as (RowScope, Composer, Int) -> Unit

  internal val lambda_20: (Composer, Int) -> Unit = composableLambdaInstance(
      974015715, false, `ComposableSingletons$PostWriteScreenKt$13`.INSTANCE) as (Composer, Int) -> Unit
}
