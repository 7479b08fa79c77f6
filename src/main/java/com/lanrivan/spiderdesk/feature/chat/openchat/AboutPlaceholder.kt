/*
 * Holds a text placeholder composable asking the user to write about themselves.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val `aboutPlaceholder`: @Composable () -> Unit = @Composable { Text("Write something about yourself") }
