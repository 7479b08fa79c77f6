package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Label of the custom photo upload button
internal val animalAvatarsLambda1: @Composable RowScope.() -> Unit = {
    Text(text = "\uD83D\uDCF7 Upload Custom Photo")
}
