/*
 * Holds fixed composable lambdas as singleton values so each is created once and reused: a close
 * icon, cancel and send icons sized 24dp, and an empty lambda that renders nothing.
 */
package com.lanrivan.spiderdesk.feature.voice

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$VoiceRecordingScreenKt` {
  internal val lambda_1: @Composable () -> Unit = @Composable {
    Icon(Icons.Filled.Close, "닫기")
  }

  /**
   * The RowScope receiver lets these lambdas be passed wherever a row content slot is expected.
   */
  internal val lambda_2: @Composable RowScope.() -> Unit = @Composable {
    Icon(Icons.Filled.Close, "취소", Modifier.size(24.dp))
  }

  internal val lambda_3: @Composable RowScope.() -> Unit = @Composable {
    Icon(Icons.Filled.Send, "전송", Modifier.size(24.dp))
  }

  internal val lambda_4: @Composable () -> Unit = @Composable {
  }

}
