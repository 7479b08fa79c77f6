/*
 * Draws the top bar of the open-chat creation screen: a back button, a weighted title and a create
 * button. The create button reads every form field from shared mutable state at click time and
 * normalizes the values before passing them to onCreate, so the caller owns all form state.
 * Clicking is only possible when the form is valid and no request is loading.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun TopBarContent(
    onBack: () -> Unit,
    onCreate: (String, String, String, Uri?, List<String>, Int?, String?, String?) -> Unit,
    isFormValid: Boolean,
    isLoading: Boolean,
    tagsText: androidx.compose.runtime.MutableState<String>,
    title: androidx.compose.runtime.MutableState<String>,
    description: androidx.compose.runtime.MutableState<String>,
    selectedCategoryId: androidx.compose.runtime.MutableState<String>,
    coverImageUri: androidx.compose.runtime.MutableState<Uri?>,
    maxMembers: androidx.compose.runtime.MutableState<Int?>,
    isPasswordProtected: androidx.compose.runtime.MutableState<Boolean>,
    password: androidx.compose.runtime.MutableState<String>,
    welcomeMessage: androidx.compose.runtime.MutableState<String>
) {
    Row(modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
        // A weight of 1f lets the title take the leftover width, pushing the create button to the
        // right edge.
        Text(
            "Create Open Chat", style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f),
        )
        // Tags are split on both commas and spaces, then trimmed, and blanks are dropped; for
        // example "art, music  fun" gives art, music, fun. The password is sent only when
        // protection is on and the password is non-blank, and a blank welcome message becomes
        // null.
        TextButton(
            onClick = {
                onCreate(
                    title.value,
                    description.value,
                    selectedCategoryId.value,
                    coverImageUri.value,
                    tagsText.value.split(",", " ").map { it.trim() }.filter { it.isNotBlank() },
                    maxMembers.value,
                    if (isPasswordProtected.value && password.value.isNotBlank()) password.value else null,
                    welcomeMessage.value.ifBlank { null },
                )
            },
            enabled = isFormValid && !isLoading,
        ) { TextButtonContent(isLoading, isFormValid) }
    }
}
