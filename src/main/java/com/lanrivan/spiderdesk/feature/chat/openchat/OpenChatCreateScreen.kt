package com.lanrivan.spiderdesk.feature.chat.openchat

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.model.OpenChatCategory

private const val MIN_MEMBERS = 2
private const val MAX_MEMBERS = 1000
private const val MEMBERS_STEP = 10

/**
 * Room creation form: Title* (<=30), Description (<=200), Category*, Tags, max members (+/-),
 * optional password and welcome message. Create is enabled once the title and category are set
 * (and a password, when protection is on). The 8th argument of onCreateClick is the welcome message.
 */
@Composable
fun OpenChatCreateScreen(
    categories: List<OpenChatCategory>,
    onBackClick: () -> Unit,
    onCreateClick: (String, String, String, Uri?, List<String>, Int, String?, String?) -> Unit,
    isLoading: Boolean
) {
    val title = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val showCategoryDropdown = remember { mutableStateOf(false) }
    val selectedCategoryId = remember { mutableStateOf("") }
    val tagsText = remember { mutableStateOf("") }
    val coverImageUri = remember { mutableStateOf<Uri?>(null) }
    val maxMembers = remember { mutableStateOf<Int?>(100) }
    val isPasswordProtected = remember { mutableStateOf(false) }
    val password = remember { mutableStateOf("") }
    val welcomeMessage = remember { mutableStateOf("") }
    val isFormValid = title.value.isNotBlank() && selectedCategoryId.value.isNotEmpty() &&
        (!isPasswordProtected.value || password.value.isNotBlank())

    Scaffold(
        topBar = {
            TopBarContent(
                onBack = onBackClick,
                onCreate = { t, d, c, uri, tags, max, pw, welcome -> onCreateClick(t, d, c, uri, tags, max ?: 100, pw, welcome) },
                isFormValid = isFormValid,
                isLoading = isLoading,
                tagsText = tagsText,
                title = title,
                description = description,
                selectedCategoryId = selectedCategoryId,
                coverImageUri = coverImageUri,
                maxMembers = maxMembers,
                isPasswordProtected = isPasswordProtected,
                password = password,
                welcomeMessage = welcomeMessage
            )
        }
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState())) {
            OpenChatCreateFormContent(title, description, showCategoryDropdown, categories, selectedCategoryId, tagsText)()
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                Text("Max Members", style = MaterialTheme.typography.labelMedium, color = Color.Gray)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(
                        onClick = { maxMembers.value = ((maxMembers.value ?: 100) - MEMBERS_STEP).coerceAtLeast(MIN_MEMBERS) },
                        content = lambda6
                    )
                    Text("${maxMembers.value ?: 100}", style = MaterialTheme.typography.titleMedium)
                    IconButton(
                        onClick = { maxMembers.value = ((maxMembers.value ?: 100) + MEMBERS_STEP).coerceAtMost(MAX_MEMBERS) },
                        content = lambda7
                    )
                }
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Password protected", modifier = Modifier.weight(1f))
                    Switch(checked = isPasswordProtected.value, onCheckedChange = { isPasswordProtected.value = it })
                }
                if (isPasswordProtected.value) {
                    PasswordField(password)
                }
                Spacer(Modifier.height(16.dp))
                Text("Welcome Message", style = MaterialTheme.typography.labelMedium, color = Color.Gray)
                OutlinedTextField(
                    value = welcomeMessage.value,
                    onValueChange = { if (it.length <= 200) welcomeMessage.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = lambda9,
                    maxLines = 3
                )
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}

@Composable
private fun ColumnScope.PasswordField(password: MutableState<String>) {
    OutlinedTextField(
        value = password.value,
        onValueChange = { if (it.length <= 20) password.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = lambda8,
        singleLine = true,
        visualTransformation = PasswordVisualTransformation()
    )
}

@Composable
internal fun OpenChatCategoryArrow(showCategoryDropdown: MutableState<Boolean>) {
    TrailingIconContent(showCategoryDropdown)
}

@Composable
internal fun ColumnScope.OpenChatCategoryMenuItems(
    categories: List<OpenChatCategory>,
    selectedCategoryId: MutableState<String>,
    showCategoryDropdown: MutableState<Boolean>
) {
    CategoryMenuContent(categories, selectedCategoryId, showCategoryDropdown)
}
