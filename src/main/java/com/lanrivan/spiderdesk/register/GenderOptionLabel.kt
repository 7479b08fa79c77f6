/*
 * Draws one gender option's text as a segmented button label.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class GenderOptionLabel(
    private val g: String,
) {
    @Composable
    fun Content() {
        Text(g)
    }
}
