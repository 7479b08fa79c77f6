/*
 * Draws the back arrow icon. The AutoMirrored variant flips in right-to-left layouts, and screen
 * readers read its Korean description, Back.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun OtherUserProfileLambda8() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "뒤로가기"
    )
}
