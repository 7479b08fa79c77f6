/*
 * Holds fixed composable lambdas for the chat-room creation form: a dark gray back arrow,
 * placeholder texts for title, description, category, tags and password, minus and plus icons, and
 * a welcome text. Each is a top-level val, so its lambda is built once and the same instance is
 * reused on every recomposition.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * "Back" is the only label accessibility services get for this icon.
 */
internal val lambda1: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.DarkGray)
}

internal val lambda2: @Composable () -> Unit = {
    Text(text = "Enter chat room title")
}

internal val lambda3: @Composable () -> Unit = {
    Text(text = "Describe your chat room")
}

internal val lambda4: @Composable () -> Unit = {
    Text(text = "Select category")
}

/**
 * The hint only tells users to separate entries with commas; nothing here splits the input.
 */
internal val lambda5: @Composable () -> Unit = {
    Text(text = "travel, food, language (comma separated)")
}

/**
 * "Decrease" and "Increase" are the only accessible labels, since these icons show no text.
 */
internal val lambda6: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Remove, contentDescription = "Decrease")
}

internal val lambda7: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Add, contentDescription = "Increase")
}

internal val lambda8: @Composable () -> Unit = {
    Text(text = "Enter password")
}

internal val lambda9: @Composable () -> Unit = {
    Text(text = "Welcome to our chat room!")
}
