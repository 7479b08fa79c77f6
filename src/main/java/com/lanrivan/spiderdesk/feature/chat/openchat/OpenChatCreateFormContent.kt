/*
 * Builds the form for creating an open chat: a title, a description, a category picker and a
 * free-text tags field, stacked in one padded column. Every value lives in a MutableState passed
 * in by the caller, so each edit writes straight into state the parent can read when the form is
 * submitted. Title and description reject edits past their length caps, and counters under them
 * show the current length. The category section hands its selection and open flag to
 * OpenChatCategoryDropdownContent, which shares them with the box built here.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.model.OpenChatCategory

@OptIn(ExperimentalMaterial3Api::class)
internal class OpenChatCreateFormContent(
    private val title: MutableState<String>,
    private val description: MutableState<String>,
    private val showCategoryDropdown: MutableState<Boolean>,
    private val categories: List<OpenChatCategory>,
    private val selectedCategoryId: MutableState<String>,
    private val tagsText: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The asterisk only marks the field as required on screen; nothing in this form blocks
            // an empty title.
            Text(
                text = "Title *",
                style = MaterialTheme.typography.labelMedium,
                color = Color.Gray
            )
            // An edit longer than 30 characters is dropped whole rather than cut: pasting 35
            // characters into an empty title leaves it empty, since the new value never passes the
            // check.
            OutlinedTextField(
                value = title.value,
                onValueChange = {
                    if (it.length <= 30) {
                        title.value = it
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = {
                    Text(text = "Enter a title")
                },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = InstagramBlue,
                    unfocusedBorderColor = Color(0xFFE0E0E0)
                )
            )
            // Shows the live length against the cap, for example 12/30 after typing twelve
            // characters; it can never exceed 30 because longer edits are rejected above.
            Text(
                text = "${title.value.length}/30",
                style = MaterialTheme.typography.labelSmall,
                color = Color.Gray,
                textAlign = TextAlign.End,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Description",
                style = MaterialTheme.typography.labelMedium,
                color = Color.Gray
            )
            // Same whole-edit rejection as the title, capped at 200; the field stays three lines
            // tall and scrolls once the text needs more.
            OutlinedTextField(
                value = description.value,
                onValueChange = {
                    if (it.length <= 200) {
                        description.value = it
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = {
                    Text(text = "Enter a description")
                },
                minLines = 3,
                maxLines = 3,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = InstagramBlue,
                    unfocusedBorderColor = Color(0xFFE0E0E0)
                )
            )
            // Reads the same state as the field, so it moves with each accepted edit and stays at
            // or below 200.
            Text(
                text = "${description.value.length}/200",
                style = MaterialTheme.typography.labelSmall,
                color = Color.Gray,
                textAlign = TextAlign.End,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Category *",
                style = MaterialTheme.typography.labelMedium,
                color = Color.Gray
            )
            // The box reports taps on the anchor through onExpandedChange, which writes the shared
            // flag; the dropdown content reads and clears that same flag, keeping both views of
            // the open state in step.
            ExposedDropdownMenuBox(
                expanded = showCategoryDropdown.value,
                onExpandedChange = {
                    showCategoryDropdown.value = it
                }
            ) {
                // A new instance is made on each recomposition and called at once with the box's
                // scope, which it needs for menuAnchor and the menu.
                OpenChatCategoryDropdownContent(
                    categories = categories,
                    selectedCategoryId = selectedCategoryId,
                    showCategoryDropdown = showCategoryDropdown
                )(this)
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Tags",
                style = MaterialTheme.typography.labelMedium,
                color = Color.Gray
            )
            // Tags are stored as one raw string with no length cap or splitting in this form.
            OutlinedTextField(
                value = tagsText.value,
                onValueChange = {
                    tagsText.value = it
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = {
                    Text(text = "Enter tags")
                },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = InstagramBlue,
                    unfocusedBorderColor = Color(0xFFE0E0E0)
                )
            )
        }
    }
}
