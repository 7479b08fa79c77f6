/*
 * Renders the category picker inside an exposed dropdown box: a read-only field shows the name of
 * the category whose id matches the shared selected id, and a menu below it holds the category
 * items. The selected id and the open flag are MutableState objects owned by the caller, so writes
 * made here or by the menu items reach the parent form directly; invoke must run with the box's
 * scope as its argument.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.lanrivan.spiderdesk.data.model.OpenChatCategory

@OptIn(ExperimentalMaterial3Api::class)
internal class OpenChatCategoryDropdownContent(
    private val categories: List<OpenChatCategory>,
    private val selectedCategoryId: MutableState<String>,
    private val showCategoryDropdown: MutableState<Boolean>
) {
    /**
     * Takes the box scope as a parameter because menuAnchor and ExposedDropdownMenu are members of
     * ExposedDropdownMenuBoxScope and can only be called with it as receiver.
     */
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // The name is looked up by id on every recomposition; an id that matches no category falls
        // back to an empty value, so the field shows its placeholder instead.
        val selectedName =
            categories.find { it.id == selectedCategoryId.value }?.name
                ?: ""
        // menuAnchor marks this field as the element the menu is positioned against and the one
        // the box listens to for expand requests.
        val fieldModifier = with(scope) {
            Modifier
                .fillMaxWidth()
                .menuAnchor()
        }
        // Read-only field that only anchors the dropdown and shows the chosen category
        OutlinedTextField(
            value = selectedName,
            onValueChange = {},
            readOnly = true,
            placeholder = {
                Text(text = "Select a category")
            },
            trailingIcon = {
                OpenChatCategoryArrow(showCategoryDropdown = showCategoryDropdown)
            },
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = InstagramBlue,
                unfocusedBorderColor = Color(0xFFE0E0E0)
            ),
            modifier = fieldModifier
        )
        val isExpanded = showCategoryDropdown.value
        // Remembered so the same lambda is passed on each recomposition; tapping outside or
        // pressing back clears the shared flag, which closes this menu and updates the parent
        // box's expanded value.
        val onDismissRequest = remember {
            {
                showCategoryDropdown.value = false
            }
        }
        with(scope) {
            ExposedDropdownMenu(
                expanded = isExpanded,
                onDismissRequest = onDismissRequest
            ) {
                // Gets the same state objects as the field, so whatever the items write to them is
                // what the field and the box then display.
                OpenChatCategoryMenuItems(
                    categories = categories,
                    selectedCategoryId = selectedCategoryId,
                    showCategoryDropdown = showCategoryDropdown
                )
            }
        }
    }
}
