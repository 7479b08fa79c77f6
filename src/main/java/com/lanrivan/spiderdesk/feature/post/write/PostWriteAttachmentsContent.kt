/*
 * Builds the attachments section of the post-writing screen: a heading, a horizontally scrolling
 * row of picker tiles, and a row of counts for each attachment kind that is not empty. The caller
 * creates all launchers and MutableState lists and passes them in. This composable only starts
 * pickers from tile lambdas and hands state to the tiles. The count row reads the same
 * MutableState lists the tiles receive, so any change to a list recomposes its count.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddPhotoAlternate
import androidx.compose.material.icons.outlined.Audiotrack
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun PostWriteAttachmentsContent(
    pickImageSingle: androidx.activity.compose.ManagedActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest, Uri?>,
    pickImagesMulti: androidx.activity.compose.ManagedActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest, List<Uri>>,
    images: MutableState<List<Uri>>,
    pickVideoSingle: androidx.activity.compose.ManagedActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest, Uri?>,
    videos: MutableState<List<Uri>>,
    showCaptureSelector: MutableState<Boolean>,
    pickAudios: androidx.activity.compose.ManagedActivityResultLauncher<String, List<Uri>>,
    audios: MutableState<List<Uri>>,
    context: Context,
    recordAudio: androidx.activity.compose.ManagedActivityResultLauncher<Intent, ActivityResult>,
    micPermission: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    pickDocs: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    docMimeTypes: Array<String>,
    docs: MutableState<List<Uri>>,
) {
    // Stacks the heading, the picker tiles and the counts from the top left, with 16dp padding on
    // every side.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Attachments",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.padding(bottom = 12.dp)
        )

        // Each tile is its own item in a lazy row, so the six tiles scroll sideways as one strip
        // with 8dp gaps.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Both lambdas open the system photo picker limited to images. They differ only in the
            // launcher, which returns one Uri? for the single pick and a List<Uri> for the
            // multiple pick.
            item {
                ImagePickerItem(
                    onSingle = {
                        pickImageSingle.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageOnly
                            )
                        )
                    },
                    onMultiple = {
                        pickImagesMulti.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageOnly
                            )
                        )
                    },
                    images = images,
                )
            }

            // Video gets only a single-pick launcher, which fits the max of 1 shown in the video
            // count.
            item {
                VideoPickerItem(
                    onSingle = {
                        pickVideoSingle.launch(
                            PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.VideoOnly
                            )
                        )
                    },
                    videos = videos,
                )
            }

            // The capture tile gets the same videos state as the video picker and the caller's
            // showCaptureSelector flag.
            item {
                CapturePickerItem(
                    showSelector = showCaptureSelector,
                    videos = videos,
                )
            }

            item {
                AudioPickerItem(
                    audios = audios,
                    pickAudios = pickAudios
                )
            }

            // Gets the context, an Intent-based launcher that returns an ActivityResult, and a
            // permission launcher that takes the permission name and returns a Boolean.
            item {
                RecordAudioItem(
                    context = context,
                    recordAudio = recordAudio,
                    micPermission = micPermission
                )
            }

            // docMimeTypes is passed through unchanged because the pickDocs launcher takes an
            // Array<String> as its input.
            item {
                DocPickerItem(
                    pickDocs = pickDocs,
                    docMimeTypes = docMimeTypes,
                    docs = docs
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // A count appears only for a non-empty list, so with nothing attached this row has no
        // children.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // For example, three picked images give a count of 3 with a max of 9. The max is only
            // passed to AttachmentCount, and this composable does not trim the list.
            if (images.value.isNotEmpty()) {
                AttachmentCount(
                    icon = Icons.Outlined.AddPhotoAlternate,
                    count = images.value.size,
                    max = 9,
                    label = "photos"
                )
            }
            if (videos.value.isNotEmpty()) {
                AttachmentCount(
                    icon = Icons.Outlined.Movie,
                    count = videos.value.size,
                    max = 1,
                    label = "video",
                )
            }
            // Audio and docs pass max = null, while photos and video pass fixed numbers.
            if (audios.value.isNotEmpty()) {
                AttachmentCount(
                    icon = Icons.Outlined.Audiotrack,
                    count = audios.value.size,
                    max = null,
                    label = "audio",
                )
            }
            if (docs.value.isNotEmpty()) {
                AttachmentCount(
                    icon = Icons.Outlined.Description,
                    count = docs.value.size,
                    max = null,
                    label = "docs",
                )
            }
        }
    }
}
