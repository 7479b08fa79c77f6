package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The auto-mirrored arrow flips horizontally in right-to-left layouts, so it keeps pointing back.
 */
private val lambda1: @Composable () -> Unit = @Composable {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

private val lambda2: @Composable () -> Unit = @Composable {
    Icon(Icons.Default.Add, contentDescription = "Create Open Chat")
}

/**
 * The LazyItemScope receiver lets this be passed directly as a lazy list item's content.
 */
private val lambda3: @Composable (LazyItemScope.() -> Unit) = @Composable {
    SectionHeader("Popular Open Chats")
}

private val lambda4: @Composable (LazyItemScope.() -> Unit) = @Composable {
    EmptyState("No open chats yet. Be the first to create one!")
}

private val lambda5: @Composable () -> Unit = @Composable {
    // A null description marks the icon decorative, so screen readers skip it; padding makes it 24
    // + 2×14 = 52dp across.
    Icon(Icons.Default.Forum, contentDescription = null, modifier = Modifier.padding(14.dp), tint = Color.Gray)
}

private val lambda6: @Composable () -> Unit = @Composable {
    Text("Joined", style = MaterialTheme.typography.labelSmall, color = Color(0xFF4CAF50),
        modifier = Modifier
            .padding(horizontal = 6.dp, vertical = 2.dp))
}
