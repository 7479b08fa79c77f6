/*
 * Backs a profile editing screen by loading the user's profile when the view model is created and
 * exposing the form as one immutable state value that every action replaces with a copy. Field
 * edits recompute hasChanges against a baseline profile, which is the loaded profile or, when none
 * is stored, a default built from the signed-in Firebase user. Handle edits start a debounced
 * availability lookup in a single cancellable job. saveProfile uploads any selected image first,
 * then writes the merged profile and makes it the new baseline.
 */
package com.lanrivan.spiderdesk.feature.me

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.data.UserProfileData
import com.lanrivan.spiderdesk.data.UserProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Profile Edit ViewModel
 * Manages state and operations for profile editing screen
 */
class ProfileEditViewModel @Inject constructor(
    private val userProfileRepository: UserProfileRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileEditUiState())
    val uiState: StateFlow<ProfileEditUiState> = _uiState.asStateFlow()

    /**
     * Baseline for change detection and for skipping the handle check on the user's own handle;
     * null until a stored profile loads or a save succeeds.
     */
    private var originalProfileData: UserProfileData? = null
    /**
     * Holds the pending debounced lookup so that each newer handle edit can cancel the older one.
     */
    private var handleCheckJob: Job? = null

    init {
        loadUserProfile()
    }

    /**
     * Load initial profile data
     */
    private fun loadUserProfile() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            // Success with a null profile means no stored profile exists yet, which is handled
            // separately from a failure.
            userProfileRepository.getCurrentUserProfile()
                .onSuccess { profileData ->
                    if (profileData != null) {
                        originalProfileData = profileData
                        _uiState.value = _uiState.value.copy(
                            profileData = profileData,
                            nickname = profileData.nickname,
                            handle = profileData.handle.removePrefix("@"),
                            bio = profileData.bio ?: "",
                            isLoading = false
                        )
                    } else {
                        // Profile doesn't exist yet, initialize from the signed-in Firebase user
                        val firebaseUser = FirebaseAuth.getInstance().currentUser
                        // originalProfileData stays null on this path, so checkHasChanges compares
                        // against this default instead; uid is empty when nobody is signed in.
                        val defaultProfile = UserProfileData(
                            uid = firebaseUser?.uid ?: "",
                            nickname = firebaseUser?.displayName ?: "",
                            handle = "",
                            bio = null,
                            profileImage = firebaseUser?.photoUrl?.toString()
                        )
                        // Because selectedImageUri is set here, checkHasChanges returns true after
                        // any edit on this path, and saveProfile passes this account photo URI to
                        // uploadProfileImage.
                        _uiState.value = _uiState.value.copy(
                            profileData = defaultProfile,
                            selectedImageUri = firebaseUser?.photoUrl, // Show current account photo
                            nickname = defaultProfile.nickname,
                            isLoading = false,
                            error = null
                        )
                    }
                }
                .onFailure { exception ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "Failed to load profile: ${exception.message}"
                    )
                }
        }
    }

    /**
     * Update nickname field
     */
    fun updateNickname(newNickname: String) {
        // Input longer than 50 characters is dropped entirely rather than truncated, so a pasted
        // 51-character name leaves the old nickname in place.
        if (newNickname.length <= 50) {
            _uiState.value = _uiState.value.copy(
                nickname = newNickname,
                hasChanges = checkHasChanges(nickname = newNickname),
                error = null
            )
        }
    }

    /**
     * Update handle field with validation
     */
    fun updateHandle(newHandle: String) {
        // Clean handle input (only alphanumeric and underscore), at most 30 characters
        val cleanHandle = newHandle.filter { it.isLetterOrDigit() || it == '_' }.take(30)

        // Unchanged input returns early so that it does not reset an availability result or cancel
        // a running lookup; for example, typing "a-b" when the handle is already "ab" changes
        // nothing.
        if (cleanHandle != _uiState.value.handle) {

            // The earlier availability result applied to the previous handle, so it is reset to
            // unknown.
            _uiState.value = _uiState.value.copy(
                handle = cleanHandle,
                hasChanges = checkHasChanges(handle = cleanHandle),
                error = null,
                isHandleAvailable = null,
                isCheckingHandle = false
            )

            // Debounced handle availability check
            handleCheckJob?.cancel()
            // No lookup runs for an empty handle or for the user's own handle, so
            // isHandleAvailable stays null, which saveProfile does not treat as taken.
            if (cleanHandle.isNotEmpty() && cleanHandle != originalProfileData?.handle?.removePrefix("@")) {
                checkHandleAvailability(cleanHandle)
            }
        }
    }

    /**
     * Update bio field
     */
    fun updateBio(newBio: String) {
        // Same all-or-nothing limit as the nickname, at 150 characters.
        if (newBio.length <= 150) {
            _uiState.value = _uiState.value.copy(
                bio = newBio,
                hasChanges = checkHasChanges(bio = newBio),
                error = null
            )
        }
    }

    /**
     * Update profile image selection
     */
    fun selectProfileImage(uri: Uri) {
        // Selecting an image always counts as a change, without any comparison.
        _uiState.value = _uiState.value.copy(
            selectedImageUri = uri,
            hasChanges = true,
            error = null
        )
    }

    /**
     * Check handle availability with debouncing
     */
    private fun checkHandleAvailability(handle: String) {
        // Keeps at most one pending lookup alive.
        handleCheckJob?.cancel()
        handleCheckJob = viewModelScope.launch {
            // Each new handle restarts this wait, so typing "a", "ab" and "abc" within 500 ms
            // sends only "abc" to the repository.
            delay(500) // Debounce for 500ms

            // The checking flag turns on only after the debounce, so it covers just the repository
            // call.
            _uiState.value = _uiState.value.copy(isCheckingHandle = true)

            userProfileRepository.checkHandleAvailability(handle)
                .onSuccess { available ->
                    _uiState.value = _uiState.value.copy(
                        isHandleAvailable = available,
                        isCheckingHandle = false
                    )
                }
                .onFailure {
                    // A failed lookup leaves availability unknown rather than taken, so saving is
                    // not blocked.
                    _uiState.value = _uiState.value.copy(
                        isCheckingHandle = false,
                        isHandleAvailable = null
                    )
                }
        }
    }

    /**
     * Check if there are unsaved changes
     */
    private fun checkHasChanges(
        nickname: String = _uiState.value.nickname,
        handle: String = _uiState.value.handle,
        bio: String = _uiState.value.bio
    ): Boolean {
        // With no stored profile, edits are compared with the default profile built at load.
        val original = originalProfileData ?: _uiState.value.profileData ?: return false

        // Callers pass only the field that is being edited, and the other fields default to the
        // current state, so the new value is judged before it is stored. For example, if the
        // nickname equals the original but the handle is "y" instead of "x", the result is true.
        // Any selected image also makes the result true.
        return nickname != original.nickname ||
                handle != original.handle.removePrefix("@") ||
                bio != (original.bio ?: "") ||
                _uiState.value.selectedImageUri != null
    }

    /**
     * Save all profile changes
     */
    suspend fun saveProfile() {
        // The snapshot is taken once, so edits made while the save is suspended are not written.
        val currentState = _uiState.value
        // An unchanged form or a load or save already in progress makes this a silent no-op, which
        // also prevents a double save.
        if (!currentState.hasChanges || currentState.isLoading) return

        // Validate before saving
        if (currentState.handle.isNotEmpty() &&
            currentState.isHandleAvailable == false) {
            // Only a confirmed false blocks the save; an unchecked or failed lookup (null) lets it
            // proceed.
            return // Handle is already taken
        }

        _uiState.value = currentState.copy(isLoading = true, error = null)

        try {
            // Keeps the existing URL unless an upload succeeds.
            var profileImageUrl = currentState.profileData?.profileImage

            // Upload profile image if selected
            currentState.selectedImageUri?.let { imageUri ->
                _uiState.value = _uiState.value.copy(isImageUploading = true)

                // The upload finishes before the profile write, so a failed upload never leaves a
                // profile pointing at a missing image.
                userProfileRepository.uploadProfileImage(imageUri)
                    .onSuccess { imageUrl ->
                        profileImageUrl = imageUrl
                        _uiState.value = _uiState.value.copy(isImageUploading = false)
                    }
                    .onFailure { exception ->
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            isImageUploading = false,
                            error = "Failed to upload image: ${exception.message}"
                        )
                        // onFailure is inline, so this returns from saveProfile itself and
                        // updateUserProfile is never called.
                        return
                    }
            }

            // Prepare updated profile data
            val updatedProfileData = (currentState.profileData ?: UserProfileData()).copy(
                nickname = currentState.nickname.trim(),
                handle = if (currentState.handle.isNotEmpty()) currentState.handle
                else currentState.profileData?.handle?.removePrefix("@") ?: "",
                profileImage = profileImageUrl,
                bio = currentState.bio.trim().ifEmpty { null }
            )

            // Save profile data
            userProfileRepository.updateUserProfile(updatedProfileData)
                .onSuccess {
                    // Update original data and clear changes
                    originalProfileData = updatedProfileData
                    // With the baseline already updated, further edits are compared against the
                    // saved values; hasChanges and the image selection are cleared to match.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        profileData = updatedProfileData,
                        selectedImageUri = null, // Clear selected image after successful save
                        hasChanges = false,
                        saveSuccess = true
                    )
                }
                .onFailure { exception ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "Failed to save profile: ${exception.message}"
                    )
                }

        } catch (e: Exception) {
            // Catches exceptions that escape the repository calls instead of arriving as a failed
            // Result.
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                error = "Unexpected error: ${e.message}"
            )
        }
    }

    /**
     * Clear error state
     */
    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a pending handle lookup when the view model is destroyed.
        handleCheckJob?.cancel()
    }
}
