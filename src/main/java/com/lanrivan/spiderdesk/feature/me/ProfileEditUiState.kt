package com.lanrivan.spiderdesk.feature.me

import android.net.Uri
import com.lanrivan.spiderdesk.data.UserProfileData

/**
 * Immutable state for the profile edit screen.
 */
data class ProfileEditUiState(
    val isLoading: Boolean = false,
    val isImageUploading: Boolean = false,
    val isCheckingHandle: Boolean = false,
    val profileData: UserProfileData? = null,
    val selectedImageUri: Uri? = null,
    val nickname: String = "",
    val handle: String = "",
    val bio: String = "",
    val isHandleAvailable: Boolean? = null,  // null = unchecked, true = available, false = taken
    val hasChanges: Boolean = false,
    val saveSuccess: Boolean = false,
    val error: String? = null
)
