/*
 * Builds and remembers launchers for the system media picker, content and document pickers and the
 * camera, and returns them as MediaPickerHandlers whose lambdas start each launcher. Results reach
 * the caller only through the callbacks: images and audio or documents as lists, video as one Uri,
 * with empty picks and unsuccessful captures dropped. Camera capture writes to a new cache file
 * exposed through a FileProvider Uri, which is kept in saveable state before launch so the result
 * callback can report it after activity recreation.
 */
package com.lanrivan.spiderdesk.feature.post.write.components

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.core.content.FileProvider
import java.io.File

/**
 * minImages counts images already taken, so the free slots are maxImages minus minImages; with 9
 * and 7, the multi picker opens and its result is trimmed to 2.
 */
@Composable
fun rememberMediaPickers(
    context: Context,
    maxImages: Int = 9,
    onImagesSelected: (List<Uri>) -> Unit,
    onVideoSelected: (Uri) -> Unit,
    onAudioSelected: (List<Uri>) -> Unit,
    onDocumentsSelected: (List<Uri>) -> Unit,
    minImages: Int = 0 // To be used for "remaining"
): MediaPickerHandlers {
    // Gallery: multiple photos
    val pickImagesMulti = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickMultipleVisualMedia()
    ) { uris: List<Uri> ->
        if (uris.isNotEmpty()) onImagesSelected(uris.take(maxImages - minImages))
    }

    // Gallery: single photo
    val pickImageSingle = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? -> if (uri != null) onImagesSelected(listOf(uri)) }

    // Gallery: single video
    val pickVideo = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? -> if (uri != null) onVideoSelected(uri) }

    // Multiple Audio files
    val pickAudio = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents()
    ) { uris: List<Uri> ->
        if (uris.isNotEmpty()) onAudioSelected(uris)
    }

    // Multiple Documents
    val pickDocuments = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenMultipleDocuments()
    ) { uris: List<Uri> ->
        if (uris.isNotEmpty()) onDocumentsSelected(uris)
    }

    // Camera capture: photo
    var capturePhotoUri: Uri? by rememberSaveable { mutableStateOf<Uri?>(null) }
    // TakePicture reports only a Boolean, so the Uri to deliver comes from capturePhotoUri, which
    // capturePhoto stores before launching.
    val capturePhotoLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success: Boolean ->
        val uri = capturePhotoUri
        // success is false when the camera is cancelled or writes nothing, and no callback fires
        // then.
        if (success && uri != null) onImagesSelected(listOf(uri))
    }

    // Camera capture: video
    var captureVideoUri: Uri? by rememberSaveable { mutableStateOf<Uri?>(null) }
    val captureVideoLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CaptureVideo()
    ) { success: Boolean ->
        val uri = captureVideoUri
        // Like the photo path, the Uri comes from state set by captureVideo before launch.
        if (success && uri != null) onVideoSelected(uri)
    }

    // Keyed on both limits so the pickImages lambda is rebuilt with the current number of free
    // slots.
    return remember(maxImages, minImages) {
        MediaPickerHandlers(
            pickImages = { 
                val remainingImages = maxImages - minImages
                if (remainingImages > 0) {
                    // With exactly one slot left, the single picker lets the user choose only one
                    // image; with zero or fewer slots nothing opens.
                    if (remainingImages == 1) {
                        pickImageSingle.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    } else {
                        // The multi picker is not limited here; the count is enforced afterwards
                        // by take in its result callback.
                        pickImagesMulti.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    }
                }
            },
            pickVideo = {
                pickVideo.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
                )
            },
            // Directly open camera capture for video
            captureVideo = {
                try {
                    // The timestamp gives each capture its own file, so an earlier capture is not
                    // overwritten.
                    val file = File(context.cacheDir, "capture_video_${System.currentTimeMillis()}.mp4")
                    file.parentFile?.mkdirs()
                    // getUriForFile throws IllegalArgumentException if the file is not under a
                    // path configured for this authority, which lands in the catch below.
                    val uri = FileProvider.getUriForFile(
                        context,
                        "com.lanrivan.spiderdesk.fileprovider",
                        file
                    )
                    // Set before launching so the result callback, which only gets a Boolean, can
                    // find the file.
                    captureVideoUri = uri
                    captureVideoLauncher.launch(uri)
                } catch (e: Exception) {
                    // On failure the camera never opens and no callback is called.
                    e.printStackTrace()
                }
            },
            pickAudio = {
                pickAudio.launch("audio/*")
            },
            pickDocuments = {
                pickDocuments.launch(arrayOf(
                    "application/pdf",
                    "application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/vnd.ms-excel",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "*/*"
                ))
            },
            // Directly open camera capture for photo
            capturePhoto = {
                try {
                    val file = File(context.cacheDir, "capture_photo_${System.currentTimeMillis()}.jpg")
                    file.parentFile?.mkdirs()
                    val uri = FileProvider.getUriForFile(
                        context,
                        "com.lanrivan.spiderdesk.fileprovider",
                        file
                    )
                    // Stored before launch because TakePicture returns only whether capture
                    // succeeded.
                    capturePhotoUri = uri
                    capturePhotoLauncher.launch(uri)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }
}
