/*
 * Chooses the submit button's content from shared submitting state: a spinner while it is true,
 * and the Send Feedback text otherwise.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FeedbackSubmitLabel(private val submittingState: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: RowScope) {
        if (submittingState.value) {
            // The onPrimary tint keeps the spinner visible on a primary-filled button, and the
            // 20dp size overrides the indicator's larger default so it fits the label.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
            )
        } else {
            Text(text = "Send Feedback")
        }
    }
}
