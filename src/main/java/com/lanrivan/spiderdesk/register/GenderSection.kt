/*
 * Lays out the gender picker of the registration form: a title, an 8 dp gap, then a full-width
 * single-choice segmented row built from the option list. The row reads and writes the selected
 * gender in the shared form state.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class GenderSection(
    private val textColor: androidx.compose.ui.graphics.Color,
    private val genderOptions: List<String>,
    private val formState: MutableState<RegisterForm>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Section Title
        Text("Gender", color = textColor, style = MaterialTheme.typography.labelLarge)

        Spacer(Modifier.height(8.dp))

        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
            // with() lets the row's Content run with the segmented row's receiver in scope, which
            // SegmentedButton requires.
            with(GenderSegmentedRow(genderOptions, formState)) { Content() }
        }
    }
}
