/*
 * Opens the gallery picker for any image type after a short pause and logs whether the launch
 * worked.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.net.Uri
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun launchImagePicker(imagePickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>, isLauncherBusy: MutableState<Boolean>) {
    delay(100)
    try {
        imagePickerLauncher.launch("image/*")
        Log.d("ChatScreen", "🚀 갤러리 런처 실행됨")
    } catch (e: Exception) {
        Log.e("ChatScreen", "❌ 갤러리 런처 실행 실패", e)
        // The busy flag is cleared only on failure so the picker can be tried again; after a
        // successful launch it is left unchanged here.
        isLauncherBusy.value = false
    }
}
