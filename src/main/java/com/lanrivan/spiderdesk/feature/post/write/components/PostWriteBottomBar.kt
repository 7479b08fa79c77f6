/*
 * Renders the post-writing bottom toolbar: a row of media buttons whose clicks go straight to
 * caller callbacks, plus a button that opens a dropdown holding three more actions. The four
 * has-flags come from the caller and only change how the buttons look and, for image and video,
 * whether the button can be pressed; the bar keeps no record of attachments itself. Its only
 * internal state is the remembered menu-open flag, which the more button toggles and which a
 * dismissal or any menu item clears once its callback has run.
 */
package com.lanrivan.spiderdesk.feature.post.write.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.AudioFile
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 게시글 작성 하단 툴바
 * 
 * 버튼:
 * 1. 이미지 선택
 * 2. 동영상 선택
 * 3. 카메라 촬영
 * 4. 오디오 선택
 * 5. 문서 선택
 * 더보기 메뉴: 이모티콘, 해시태그, 위치 정보
 */
@Composable
fun PostWriteBottomBar(
    onImageClick: () -> Unit,
    onVideoClick: () -> Unit,
    onCameraClick: () -> Unit,
    onAudioClick: () -> Unit,
    onDocumentClick: () -> Unit,
    onEmojiClick: () -> Unit,
    onHashtagClick: () -> Unit,
    onLocationClick: () -> Unit,
    hasImage: Boolean = false,
    hasVideo: Boolean = false,
    hasAudio: Boolean = false,
    hasDocument: Boolean = false,
    modifier: Modifier = Modifier
) {
    // 더보기 메뉴 표시 상태
    var showMoreOptions by remember { mutableStateOf(false) }
    
    // The surface container and onSurface content color become the defaults for everything inside,
    // but each icon below still sets its own tint so that a selected type can switch to primary.
    BottomAppBar(
        modifier = modifier,
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface
    ) {
        // SpaceEvenly gives the six slots equal gaps, and the 8dp horizontal padding keeps the
        // first and last slots away from the bar edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 1. 이미지 선택 버튼
            IconButton(
                onClick = onImageClick,
                enabled = !hasImage // 이미지가 이미 선택된 경우 비활성화
            ) {
                // The badge slot is filled only when hasImage is true, so a chosen image shows as
                // a disabled button with a marker, and an empty one shows as a plain, pressable
                // icon.
                BadgedBox(
                    badge = {
                        if (hasImage) {
                            // A Badge with no content is drawn as a small dot rather than as a
                            // count.
                            Badge { }
                        }
                    }
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Image,
                        contentDescription = "이미지",
                        tint = if (hasImage) {
                            // Primary marks an image that is already attached. Otherwise the icon
                            // matches the bar's onSurface content color, so an unselected icon
                            // looks like the rest of the bar.
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        }
                    )
                }
            }
            
            // 2. 동영상 선택 버튼
            IconButton(
                onClick = onVideoClick,
                enabled = !hasVideo // 동영상이 이미 선택된 경우 비활성화
            ) {
                // This follows the same pattern as the image button: once hasVideo is true, the
                // button is disabled and shows the dot badge.
                BadgedBox(
                    badge = {
                        if (hasVideo) {
                            Badge { }
                        }
                    }
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Videocam,
                        contentDescription = "동영상",
                        tint = if (hasVideo) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        }
                    )
                }
            }
            
            // 3. 카메라 촬영 버튼
            IconButton(
                onClick = onCameraClick
            ) {
            }
            
            // 4. 오디오 선택 버튼
            IconButton(
                onClick = onAudioClick
            ) {
                // Unlike the image and video buttons, this button has no enabled flag, so it stays
                // clickable when hasAudio is true and onAudioClick can fire again. The flag only
                // changes the badge and the tint.
                BadgedBox(
                    badge = {
                        if (hasAudio) {
                            Badge { }
                        }
                    }
                ) {
                    Icon(
                        imageVector = Icons.Outlined.AudioFile,
                        contentDescription = "오디오",
                        tint = if (hasAudio) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        }
                    )
                }
            }
            
            // 5. 문서 선택 버튼
            IconButton(
                onClick = onDocumentClick
            ) {
                // As with audio, hasDocument changes only the badge and the tint, and the button
                // stays enabled, so onDocumentClick can run while a document is already attached.
                BadgedBox(
                    badge = {
                        if (hasDocument) {
                            Badge { }
                        }
                    }
                ) {
                    Icon(
                        imageVector = Icons.Outlined.AttachFile,
                        contentDescription = "문서",
                        tint = if (hasDocument) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        }
                    )
                }
            }
            
            // 더보기 버튼 (이모티콘 + 해시태그 + 위치 정보)
            Box(contentAlignment = Alignment.TopStart) {
                // The DropdownMenu sits in the same Box as this button, so it is positioned
                // relative to that Box and opens at the button. The click flips the flag instead
                // of setting it, so each run of this handler reverses whatever state the menu is
                // in.
                IconButton(
                    onClick = { showMoreOptions = !showMoreOptions }
                ) {}
                
                // 더보기 메뉴
                DropdownMenu(
                    expanded = showMoreOptions,
                    onDismissRequest = { showMoreOptions = false }
                ) {
                    // The callback runs before the flag is reset, so the menu closes only after
                    // onEmojiClick returns. If the callback throws, the menu stays open.
                    DropdownMenuItem(
                        text = {},
                        onClick = {
                            onEmojiClick()
                            showMoreOptions = false
                        },
                        leadingIcon = {}
                    )
                    
                    // This item works like the emoji item: it calls onHashtagClick first and then
                    // closes the menu.
                    DropdownMenuItem(
                        text = {},
                        onClick = {
                            onHashtagClick()
                            showMoreOptions = false
                        },
                        leadingIcon = {}
                    )
                    
                    // This is the last of the three menu items; like the others, it closes the
                    // menu after onLocationClick returns.
                    DropdownMenuItem(
                        text = {},
                        onClick = {
                            onLocationClick()
                            showMoreOptions = false
                        },
                        leadingIcon = {}
                    )
                }
            }
        }
    }
}
