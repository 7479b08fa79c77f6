/*
 * Shows the auto-download settings as a heading, a subtitle and one AutoDownloadSettingItem for
 * each media type: photo, video, audio and document. The caller owns the four MutableState holders
 * and the SharedPreferences instance. Each item reads its current choice from its state's value.
 * When the user picks another choice, the item's callback writes it into that state and then
 * stores its name as a string under its own key. The keys are photo_download, video_download,
 * audio_download and doc_download, so any reader of these settings must use the same strings.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 자동 다운로드 설정 섹션 composable
 */
@Composable
internal fun MediaSettingsDownloadSection(
    photoAutoDownload: MutableState<AutoDownloadSetting>,
    sharedPrefs: SharedPreferences,
    videoAutoDownload: MutableState<AutoDownloadSetting>,
    audioAutoDownload: MutableState<AutoDownloadSetting>,
    documentAutoDownload: MutableState<AutoDownloadSetting>
) {
    // Adds 16 dp of padding on every side and stacks the children from the top, aligned to the
    // start edge, which is the right side in RTL layouts.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Section title, followed by a subtitle in the muted onSurfaceVariant colour.
        Text(
            text = "자동 다운로드",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Medium
        )

        Text(
            text = "네트워크 상태에 따른 미디어 자동 다운로드 설정",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        // In each callback below, the state is written first so recomposition shows the new choice
        // at once. apply() then updates the preferences in memory and writes them to disk in the
        // background, so the click is not blocked.
        Spacer(modifier = Modifier.height(16.dp))

        // 사진 다운로드 설정
        AutoDownloadSettingItem(
            icon = Icons.Default.Photo,
            title = "사진",
            selectedSetting = photoAutoDownload.value,
            onSettingChanged = {
                photoAutoDownload.value = it
                sharedPrefs.edit().putString("photo_download", it.name).apply()
            }
        )

        // 동영상 다운로드 설정
        AutoDownloadSettingItem(
            icon = Icons.Default.VideoLibrary,
            title = "동영상",
            selectedSetting = videoAutoDownload.value,
            onSettingChanged = {
                videoAutoDownload.value = it
                sharedPrefs.edit().putString("video_download", it.name).apply()
            }
        )

        // 오디오 다운로드 설정
        AutoDownloadSettingItem(
            icon = Icons.Default.AudioFile,
            title = "오디오",
            selectedSetting = audioAutoDownload.value,
            onSettingChanged = {
                audioAutoDownload.value = it
                sharedPrefs.edit().putString("audio_download", it.name).apply()
            }
        )

        // 문서 다운로드 설정
        AutoDownloadSettingItem(
            icon = Icons.Default.Description,
            title = "문서",
            selectedSetting = documentAutoDownload.value,
            onSettingChanged = {
                documentAutoDownload.value = it
                sharedPrefs.edit().putString("doc_download", it.name).apply()
            }
        )
    }
}
