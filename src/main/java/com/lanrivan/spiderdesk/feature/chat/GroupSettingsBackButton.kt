/*
 * An icon button showing a back arrow, which passes each click on to onBackClick.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class GroupSettingsBackButton(private val onBackClick: () -> Unit) {

  @Composable operator fun invoke() {
    IconButton(onClick = onBackClick) {
        // The auto-mirrored arrow flips in right-to-left layouts, and the Korean label is the
        // icon's content description.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "뒤로")
    }
  }
}
