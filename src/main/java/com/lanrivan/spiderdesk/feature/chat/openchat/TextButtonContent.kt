/*
 * Supplies the label for the create button, swapping between a small spinner while a request runs
 * and the Create text otherwise.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.TextButtonContent(isLoading: Boolean, isFormValid: Boolean) {
    // Loading takes precedence over validity, so the spinner shows even when the form is invalid.
    if (isLoading) {
        CircularProgressIndicator(
            modifier    = Modifier.size(20.dp),
            color       = InstagramBlue,
            strokeWidth = 2.dp,
        )
    } else {
        // Gray text marks an invalid form, matching the button's disabled state.
        Text(
            text       = "Create",
            color      = if (isFormValid) InstagramBlue else Color.Gray,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
