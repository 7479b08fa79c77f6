/*
 * Picks the submit button's content from a shared loading flag. Reading loading.value during
 * composition makes the content switch whenever submitWithLoading sets or clears the flag.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shows a spinner in place of the label while submitting.
@Composable
internal fun RowScope.SubmitButtonContent(loading: MutableState<Boolean>) {
  if (loading.value) {
    // A fixed 18 dp size and 2 dp stroke keep the spinner small within the row.
    CircularProgressIndicator(
      modifier = Modifier.size(18.dp),
      strokeWidth = 2.dp,
    )
  } else {
    Text(
      text = "완료",
    )
  }
}
