/*
 * Holds a composable lambda rendering the prompt Discard post?, visible across the whole module.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val DiscardPostText: @Composable () -> Unit = { Text("Discard post?") }
