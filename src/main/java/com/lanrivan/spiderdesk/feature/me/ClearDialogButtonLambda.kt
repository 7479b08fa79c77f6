/*
 * Draws a delete icon button only while the pager is on its first page; a click sets the shared
 * dialog flag to true.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ClearDialogButtonLambda(
  private val pagerState: PagerState,
  private val showClearDialog: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke(scope: RowScope) {
    // Reading currentPage here makes the button appear or vanish on recomposition as the pager
    // changes page.
    if (pagerState.currentPage == 0) {
      IconButton(
        onClick = {
          showClearDialog.value = true
        },
        content = { Icon(Icons.Filled.Delete, contentDescription = null) }
      )
    }
  }
}
