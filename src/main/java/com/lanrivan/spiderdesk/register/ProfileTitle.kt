/*
 * Draws the fixed semi-bold heading of the profile setup screen in the given text colour.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

class ProfileTitle(
    private val textColor: androidx.compose.ui.graphics.Color,
) {
    @Composable
    fun Content() {
        Text("Complete Your Profile", color = textColor, fontWeight = FontWeight.SemiBold)
    }
}
