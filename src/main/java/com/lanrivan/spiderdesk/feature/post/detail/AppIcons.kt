package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** The detail screen's icons, each drawn with its content description. */
object AppIcons {
    @Composable
    fun ArrowBack(desc: String) = Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = desc)

    @Composable
    fun Doc(desc: String) = Icon(Icons.Outlined.Description, contentDescription = desc)

    @Composable
    fun DotMenu(desc: String) = Icon(Icons.Filled.MoreVert, contentDescription = desc)
}
