/*
 * Provides the dialog's save button. On click it either replaces the rule at editingIndex or
 * appends a new rule, then closes the dialog and clears the editing state. AddRuleConfirmButton is
 * the internal entry point that forwards to the private implementation.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
private fun RuleSaveButton(
    newRuleText: androidx.compose.runtime.MutableState<String>,
    editingIndex: androidx.compose.runtime.MutableState<Int?>,
    currentRules: androidx.compose.runtime.MutableState<List<String>>,
    showAddDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // The button is disabled while the text is blank. The reset steps after the guard run on every
    // click, even when no rule is written.
    TextButton(
        onClick = {
            if (newRuleText.value.isNotBlank()) {
                if (editingIndex.value != null) {
                    // Editando regla existente
                    val newRules = currentRules.value.toMutableList()
                    // Works on a copy that is then reassigned, so currentRules.value gets a new
                    // list and observers recompose. The text is trimmed, so "  Be kind  " is
                    // stored as "Be kind". The index must lie in 0 until size.
                    newRules[editingIndex.value!!] = newRuleText.value.trim()
                    currentRules.value = newRules
                } else {
                    // Agregando nueva regla
                    val newRules = currentRules.value.toMutableList()
                    // A new rule goes at the end of the list, after any existing rules.
                    newRules.add(newRuleText.value.trim())
                    currentRules.value = newRules
                }
            }
            showAddDialog.value = false
            editingIndex.value = null
            newRuleText.value = ""
        },
        enabled = newRuleText.value.isNotBlank()
    ) {
        Text("Guardar")
    }
}

/**
 * Internal entry point that forwards its arguments in the same order to the private
 * RuleSaveButton.
 */
@Composable
internal fun AddRuleConfirmButton(
    newRuleText: androidx.compose.runtime.MutableState<String>,
    editingIndex: androidx.compose.runtime.MutableState<Int?>,
    currentRules: androidx.compose.runtime.MutableState<List<String>>,
    showAddDialog: androidx.compose.runtime.MutableState<Boolean>
) = RuleSaveButton(newRuleText, editingIndex, currentRules, showAddDialog)
