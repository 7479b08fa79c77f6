package com.lanrivan.spiderdesk.feature.me

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import kotlinx.coroutines.launch

// Edit nickname, handle (availability checked by the view model), bio and profile image.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileEditScreen(
    onBack: () -> Unit,
    onEditProfile: () -> Unit = onBack,
    viewModel: ProfileEditViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.selectProfileImage(it) }
    }

    // A finished save leaves the screen.
    LaunchedEffect(state.saveSuccess) {
        if (state.saveSuccess) onEditProfile()
    }

    val busy = state.isLoading || state.isImageUploading
    val canSave = state.hasChanges && !busy && !state.isCheckingHandle && state.isHandleAvailable != false
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Edit Profile") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
                actions = {
                    TextButton(onClick = { scope.launch { viewModel.saveProfile() } }, enabled = canSave) { Text("Save") }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Box(contentAlignment = Alignment.Center) {
                AsyncImage(
                    model = state.selectedImageUri ?: state.profileData?.profileImage,
                    contentDescription = "Profile image",
                    modifier = Modifier.size(96.dp).clip(CircleShape).clickable(enabled = !busy) { imagePicker.launch("image/*") }
                )
                if (busy) CircularProgressIndicator()
            }
            TextButton(onClick = { imagePicker.launch("image/*") }, enabled = !busy) { Text("Change photo") }
            OutlinedTextField(
                value = state.nickname,
                onValueChange = viewModel::updateNickname,
                label = { Text("Nickname") },
                supportingText = { Text("${state.nickname.length}/50") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = state.handle,
                onValueChange = viewModel::updateHandle,
                label = { Text("Handle") },
                prefix = { Text("@") },
                isError = state.isHandleAvailable == false,
                supportingText = {
                    Text(
                        when {
                            state.isCheckingHandle -> "Checking..."
                            state.isHandleAvailable == true -> "Available"
                            state.isHandleAvailable == false -> "Already taken"
                            else -> "Letters, numbers and _ (max 30)"
                        }
                    )
                },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = state.bio,
                onValueChange = viewModel::updateBio,
                label = { Text("Bio") },
                supportingText = { Text("${state.bio.length}/150") },
                minLines = 3,
                modifier = Modifier.fillMaxWidth()
            )
            state.error?.let { error ->
                Text(error, color = MaterialTheme.colorScheme.error)
                TextButton(onClick = viewModel::clearError) { Text("OK") }
            }
        }
    }
}
