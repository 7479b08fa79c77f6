/*
 * Emits one segmented button per gender option and marks the one equal to the form's gender as
 * selected. A click stores that option back into the form state.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class GenderSegmentedRow(
    private val genderOptions: List<String>,
    private val formState: MutableState<RegisterForm>,
) {
    @Composable
    fun SingleChoiceSegmentedButtonRowScope.Content() {
        genderOptions.forEachIndexed { i, g ->
            SegmentedButton(
                selected = formState.value.gender == g,
                onClick = { formState.value = formState.value.copy(gender = g) },
                shape = SegmentedButtonDefaults.itemShape(index = i, count = genderOptions.size),
                label = { GenderOptionLabel(g).Content() }
            )
        }
    }
}
