/*
 * Draws the vertical three-dot more icon, and gives screen readers its Korean description, More.
 * lambda_3 uses it.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun OtherUserProfileLambda9() {
    Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = "더보기"
    )
}
