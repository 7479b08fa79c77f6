/*
 * Shows a chat's rules as a numbered list, with dialogs for adding or editing a rule and for
 * browsing rule templates. The screen keeps the working list, the dialog flags, the text being
 * typed and the index being edited in remembered MutableState holders. It passes those holders
 * down, so the top bar, body, dialogs and rows all read and write the same state. onSave is handed
 * only to the top bar content, and deletes and moves replace the list with a new one.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp


/**
 * Shown in the template dialog, one row per entry, each row addressed by its position in this
 * list.
 */
val defaultRuleTemplates = listOf(
        "Be respectful to all members",
        "No spam or self-promotion",
        "No hate speech or discrimination",
        "Keep conversations on topic",
        "No sharing of personal information",
        "No inappropriate content",
        "Follow the community guidelines",
        "Use appropriate language"
)

@Composable
fun OpenChatRulesScreen(
        rules: List<String>,
        isEditable: Boolean,
        onSave: (rules: List<String>) -> Unit,
        onBack: () -> Unit,
        isLoading: Boolean = false
) {
    // Copied from rules on first composition only; remember has no key, so a later, different
    // rules argument does not replace the working list.
    var currentRules = remember { mutableStateOf<List<String>>(rules.toMutableList()) }
    var showAddDialog = remember { mutableStateOf(false) }
    var showTemplateDialog = remember { mutableStateOf(false) }
    var newRuleText = remember { mutableStateOf("") }
    // Null puts the add dialog in add mode; a row's 0-based index puts it in edit mode for that
    // position.
    var editingIndex = remember { mutableStateOf<Int?>(null) }

    Scaffold(
            topBar = {
                Surface(modifier = Modifier.fillMaxWidth(), color = Color.White, shadowElevation = 1.dp) {
                    OpenChatRulesContent(onBack, isEditable, onSave, isLoading, currentRules)
                }
            },
            content = { paddingValues ->
                OpenChatRulesBody(
                    paddingValues, isEditable, showAddDialog, showTemplateDialog,
                    currentRules, editingIndex, newRuleText
                )
            }
    )

    // Both dismiss paths clear editingIndex and the typed text, so the next time the dialog opens
    // it starts empty in add mode instead of carrying over a previous edit.
    if (showAddDialog.value) {
        AlertDialog(
                onDismissRequest = {
                    showAddDialog.value = false
                    editingIndex.value = null
                    newRuleText.value = ""
                },
                title = { Text(if (editingIndex.value != null) "Edit Rule" else "Add Rule") },
                text = {
                    OutlinedTextField(
                            value = newRuleText.value,
                            onValueChange = { newRuleText.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { ruleInputPlaceholder() },
                            maxLines = 3
                    )
                },
                confirmButton = {
                    AddRuleConfirmButton(newRuleText, editingIndex, currentRules, showAddDialog)
                },
                dismissButton = {
                    TextButton(
                            onClick = {
                                showAddDialog.value = false
                                editingIndex.value = null
                                newRuleText.value = ""
                            }
                    ) {
                        addRuleDismissLabel()
                    }
                }
        )
    }

    if (showTemplateDialog.value) {
        AlertDialog(
                onDismissRequest = { showTemplateDialog.value = false },
                title = { templateDialogTitle() },
                text = {
                    LazyColumn {
                        // Rows are addressed by position; each RuleTemplateItem receives the
                        // shared rules holder and the template's index.
                        items(defaultRuleTemplates.size) { index ->
                            RuleTemplateItem(currentRules, index)
                        }
                    }
                },
                confirmButton = {
                    TextButton(
                        onClick = { showTemplateDialog.value = false }
                    ) {
                        // This button only closes the dialog and does not change the rules list
                        // itself.
                        templateConfirmLabel()
                    }
                }
        )
    }
}

/**
 * Pure layout with no state: it receives an already 1-based display number and forwards each click
 * to its callback.
 */
@Composable
private fun RuleItem(
        index: Int,
        rule: String,
        isEditable: Boolean,
        onEdit: () -> Unit,
        onDelete: () -> Unit,
        onMoveUp: () -> Unit,
        onMoveDown: () -> Unit
) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = Color.White) {
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
        ) {
            Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = InstagramBlue.copy(alpha = 0.1f)
            ) {
                RuleIndexLabel(index)
            }

            Spacer(modifier = Modifier.width(12.dp))

            // weight(1f) gives the text all remaining width, so the buttons keep their size and
            // long rules wrap.
            Text(text = rule, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)

            // In read-only mode only the number and the text are shown.
            if (isEditable) {
                Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                ) {
                    IconButton(onClick = onMoveUp, modifier = Modifier.size(24.dp)) { moveUpIcon() }
                    IconButton(onClick = onMoveDown, modifier = Modifier.size(24.dp)) { moveDownIcon() }
                }

                IconButton(onClick = onEdit) { editIcon() }

                IconButton(onClick = onDelete) { deleteIcon() }
            }
        }
    }
}

/** One rule row (numbered from 1) wired to edit, delete and move within the shared rules list. */
@Composable
internal fun RuleListItem(
        index: Int,
        rule: String,
        isEditable: Boolean,
        editingIndex: androidx.compose.runtime.MutableState<Int?>,
        newRuleText: androidx.compose.runtime.MutableState<String>,
        showAddDialog: androidx.compose.runtime.MutableState<Boolean>,
        currentRules: androidx.compose.runtime.MutableState<List<String>>
) {
    // Swaps this row with position other in a fresh copy; for example, with three rules, index 0
    // moving up gives other -1, which is outside the indices, so the list stays unchanged.
    fun swap(other: Int) {
        val rules = currentRules.value.toMutableList()
        if (other !in rules.indices) return
        // rules[other] is read first, then also stores the old rules[index] at other, and finally
        // the saved value lands at index; so [a, b, c] with index 1 and other 2 becomes [a, c, b].
        rules[index] = rules[other].also { rules[other] = rules[index] }
        // Assigning a new list object, rather than mutating the old one, is what makes the state
        // holder notify readers.
        currentRules.value = rules
    }
    // The row displays index + 1, while every callback below keeps using the 0-based index.
    RuleItem(
            index = index + 1,
            rule = rule,
            isEditable = isEditable,
            onEdit = { editingIndex.value = index; newRuleText.value = rule; showAddDialog.value = true },
            onDelete = { currentRules.value = currentRules.value.filterIndexed { i, _ -> i != index } },
            onMoveUp = { swap(index - 1) },
            onMoveDown = { swap(index + 1) }
    )
}
