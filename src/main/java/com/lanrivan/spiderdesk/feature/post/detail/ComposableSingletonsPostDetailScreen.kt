/*
 * Holds fixed composable lambdas for the post detail screen: a back arrow, Korean hint texts for
 * comment and reply input, a small cancel label, a document icon, Follow/Following labels, a menu
 * icon, and three overflow entries, each split into a text lambda and an icon lambda. Unlike the
 * market detail set, no icon here is tinted white. The icons use either the ambient content color
 * or a theme color. Visible labels and content descriptions are Korean, except Follow and
 * Following.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.NotInterested
import androidx.compose.material.icons.outlined.Report
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$PostDetailScreenKt` {
  /**
   * With no tint given, Icon draws in the current LocalContentColor.
   */
  internal var lambda_1: @Composable (() -> Unit) =
      { ->
        Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "뒤로가기"
        )
      }
  internal var lambda_2: @Composable (() -> Unit) =
      { ->
        Text(
        text = "댓글을 입력하세요...",
        style = MaterialTheme.typography.bodyMedium
        )
      }
  /**
   * bodySmall makes the reply hint smaller than the comment hint's bodyMedium in lambda_2.
   */
  internal var lambda_3: @Composable (() -> Unit) =
      { ->
        Text(
        text = "답글을 입력하세요...",
        style = MaterialTheme.typography.bodySmall
        )
      }
  /**
   * The RowScope receiver lets this go in button content, and labelSmall keeps the label compact.
   */
  internal var lambda_4: @Composable (RowScope.() -> Unit) =
      { ->
        Text(
        text = "취소",
        style = MaterialTheme.typography.labelSmall
        )
      }
  internal var lambda_5: @Composable (() -> Unit) =
      { ->
        Icon(
        imageVector = Icons.Outlined.Description,
        contentDescription = "문서 열기"
        )
      }
  /**
   * Following and Follow share labelMedium, so switching between them keeps the same text size.
   */
  internal var lambda_6: @Composable (RowScope.() -> Unit) =
      { ->
        Text(
        text = "Following",
        style = MaterialTheme.typography.labelMedium
        )
      }
  internal var lambda_7: @Composable (RowScope.() -> Unit) =
      { ->
        Text(
        text = "Follow",
        style = MaterialTheme.typography.labelMedium
        )
      }
  /**
   * The onSurfaceVariant tint comes from the theme, so it changes with the active color scheme.
   */
  internal var lambda_8: @Composable (() -> Unit) =
      { ->
        Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = "메뉴",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
      }
  /**
   * Lambdas 9 to 14 form text/icon pairs (9/10, 11/12, 13/14). Each icon has a null
   * contentDescription because its paired text names the entry.
   */
  internal var lambda_9: @Composable (() -> Unit) =
      { ->
        Text("관심없음")
      }
  internal var lambda_10: @Composable (() -> Unit) =
      { ->
        Icon(Icons.Outlined.NotInterested, contentDescription = null)
      }
  internal var lambda_11: @Composable (() -> Unit) =
      { ->
        Text("차단하기")
      }
  internal var lambda_12: @Composable (() -> Unit) =
      { ->
        Icon(Icons.Outlined.Block, contentDescription = null)
      }
  internal var lambda_13: @Composable (() -> Unit) =
      { ->
        Text("신고하기")
      }
  internal var lambda_14: @Composable (() -> Unit) =
      { ->
        Icon(Icons.Outlined.Report, contentDescription = null)
      }
}
