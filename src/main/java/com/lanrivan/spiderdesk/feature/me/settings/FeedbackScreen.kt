package com.lanrivan.spiderdesk.feature.me.settings

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSectionHeader
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

data class FeedbackCategory(
    val id: String,
    val label: String
)

private val feedbackCategories = listOf(
    FeedbackCategory("bug", "Bug Report"),
    FeedbackCategory("feature", "Feature Request"),
    FeedbackCategory("account", "Account"),
    FeedbackCategory("payment", "Payment"),
    FeedbackCategory("other", "Other")
)

private const val MAX_DESCRIPTION_LENGTH = 500

/**
 * Sends feedback: a category, a description of up to 500 characters, a contact email and optional
 * images. The images go to Storage under feedback/{uid}/ and the feedback itself to the
 * feedback collection.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FeedbackScreen(onBackClick: () -> Unit) {
    val scope = rememberCoroutineScope()
    val user = FirebaseAuth.getInstance().currentUser

    val selectedCategory = remember { mutableStateOf<FeedbackCategory?>(null) }
    val description = remember { mutableStateOf("") }
    val email = remember { mutableStateOf(user?.email ?: "") }
    val attachments = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val isSubmitting = remember { mutableStateOf(false) }
    val showSuccess = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        attachments.value = (attachments.value + uris).distinct()
    }

    fun submit() {
        scope.launch {
            isSubmitting.value = true
            error.value = null
            try {
                val uid = user?.uid ?: ""
                val storageRef = FirebaseStorage.getInstance().reference
                val imageUrls = attachments.value.mapIndexed { index, uri ->
                    val ref = storageRef.child("feedback/$uid/${System.currentTimeMillis()}_$index.jpg")
                    ref.putFile(uri).await()
                    ref.downloadUrl.await().toString()
                }
                FirebaseFirestore.getInstance().collection("feedback").add(
                    mapOf(
                        "userId" to uid,
                        "category" to selectedCategory.value?.id,
                        "description" to description.value,
                        "email" to email.value,
                        "imageUrls" to imageUrls,
                        "createdAt" to Timestamp.now()
                    )
                ).await()
                showSuccess.value = true
            } catch (e: Exception) {
                error.value = e.message ?: "Failed to send feedback"
            } finally {
                isSubmitting.value = false
            }
        }
    }

    InstaScreen(title = "Feedback", onBack = onBackClick) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 32.dp)
        ) {
            InstaSectionHeader("CATEGORY")
            FlowRow(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                FeedbackCategoryChips(feedbackCategories, selectedCategory)(this)
            }

            Spacer(Modifier.height(16.dp))
            InstaSectionHeader("DESCRIPTION")
            OutlinedTextField(
                value = description.value,
                onValueChange = { if (it.length <= MAX_DESCRIPTION_LENGTH) description.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp)
                    .padding(horizontal = 16.dp),
                placeholder = { Text("Tell us what happened or what you'd like to see") },
                supportingText = { CharacterCounter(description)() }
            )

            Spacer(Modifier.height(8.dp))
            InstaSectionHeader("EMAIL")
            OutlinedTextField(
                value = email.value,
                onValueChange = { email.value = it.trim() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                placeholder = { FeedbackScreenLambda4() },
                leadingIcon = { FeedbackScreenLambda5() },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )

            Spacer(Modifier.height(16.dp))
            InstaSectionHeader("ATTACHMENTS")
            val items = attachments.value
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(
                    count = items.size,
                    key = IndexedKey({ it.toString() }, items),
                    contentType = IndexedContentType({ "attachment" }, items)
                ) { index ->
                    AttachmentItem(items, attachments)(this, index)
                }
                item { ImagePickerItem(imagePicker)(this) }
            }

            Spacer(Modifier.height(24.dp))
            Button(
                onClick = { submit() },
                enabled = selectedCategory.value != null && description.value.isNotBlank() && !isSubmitting.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                FeedbackSubmitLabel(isSubmitting)(this)
            }
            error.value?.let {
                Text(
                    it,
                    modifier = Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }

    if (showSuccess.value) {
        AlertDialog(
            onDismissRequest = {
                showSuccess.value = false
                onBackClick()
            },
            icon = { FeedbackScreenLambda7() },
            title = { FeedbackScreenLambda8() },
            text = { FeedbackScreenLambda9() },
            confirmButton = {
                TextButton(onClick = {
                    showSuccess.value = false
                    onBackClick()
                }) { FeedbackScreenLambda6() }
            }
        )
    }
}
