/*
 * Renders the handle as text with an "@" prefix, so "abc" displays as "@abc".
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.HandleValue(snapshot: RegisterForm) {
  Text(
    text = "@${snapshot.handle}",
  )
}
