/*
 * Holds a text placeholder composable asking the user to enter a nickname.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val `nicknamePlaceholder`: @Composable () -> Unit = @Composable { Text("Enter your nickname") }
