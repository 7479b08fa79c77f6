package com.lanrivan.spiderdesk.feature.chat.openchat

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lanrivan.spiderdesk.data.model.OpenChatProfile

/**
 * The open chat profile: animal avatar (or a picked cover photo), nickname (<=20, with "Random
 * Nickname") and bio (<=100). Save hands back the nickname, bio and the avatar's index in
 * animalAvatars.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OpenChatProfileScreen(
    currentProfile: OpenChatProfile?,
    onSaveProfile: (nickname: String, bio: String, avatarIndex: Int) -> Unit,
    onBackClick: () -> Unit,
    onSelectCoverImage: () -> Unit,
    selectedImageUri: Uri?
) {
    // Re-seeded when the stored profile arrives after the first composition.
    val nickname = remember(currentProfile) { mutableStateOf(currentProfile?.nickname ?: generateRandomNickname()) }
    val bio = remember(currentProfile) { mutableStateOf(currentProfile?.bio ?: "") }
    val avatarIndex = remember(currentProfile) {
        mutableStateOf(animalAvatars.indexOfFirst { it.id == avatarIdOf(currentProfile) }.coerceAtLeast(0))
    }
    val showAvatarSheet = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Open Chat Profile", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.DarkGray) }
                },
                actions = {
                    TextButton(
                        onClick = { onSaveProfile(nickname.value.trim(), bio.value.trim(), avatarIndex.value) },
                        enabled = nickname.value.isNotBlank()
                    ) { Text("Save", color = if (nickname.value.isNotBlank()) InstagramBlue else Color.Gray, fontWeight = FontWeight.SemiBold) }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(24.dp))
            Box(modifier = Modifier.clickable { showAvatarSheet.value = true }, contentAlignment = Alignment.BottomEnd) {
                if (selectedImageUri != null) {
                    AsyncImage(
                        model = selectedImageUri,
                        contentDescription = "Cover image",
                        modifier = Modifier.size(100.dp).clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    OpenChatAvatar(
                        avatarId = animalAvatars[avatarIndex.value].id,
                        avatarUrl = currentProfile?.profileImage,
                        size = 100
                    )
                }
                Surface(shape = CircleShape, color = InstagramBlue) {
                    Icon(Icons.Default.CameraAlt, contentDescription = "Change photo", tint = Color.White, modifier = Modifier.padding(6.dp))
                }
            }
            TextButton(onClick = { showAvatarSheet.value = true }) { Text("Change Avatar") }
            TextButton(onClick = onSelectCoverImage) { Text("Select Cover Image") }
            Text(
                "Your open chat profile is separate from your main profile.",
                style = MaterialTheme.typography.bodySmall,
                color = Color.Gray,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
            )
            OpenChatProfileContent(nicknameAdjectives, nicknameAnimals, nickname, bio)()
        }
    }

    if (showAvatarSheet.value) {
        AvatarSelectionSheet(
            currentAvatarId = animalAvatars[avatarIndex.value].id,
            onSelect = { avatar ->
                avatarIndex.value = animalAvatars.indexOf(avatar)
                showAvatarSheet.value = false
            },
            onCustomPhoto = {
                showAvatarSheet.value = false
                onSelectCoverImage()
            },
            onDismiss = { showAvatarSheet.value = false }
        )
    }
}

/** The profile stores the avatar as its index in animalAvatars; this gives the avatar's id. */
internal fun avatarIdOf(profile: OpenChatProfile?): String? {
    val stored = profile?.avatarId ?: return null
    return stored.toIntOrNull()?.let { animalAvatars.getOrNull(it)?.id } ?: stored
}

/** A nickname of one adjective and one noun from the given lists, e.g. "HappyCat". */
fun generateRandomNickname(adjectives: List<String>, nouns: List<String>): String =
    adjectives.random() + nouns.random()
