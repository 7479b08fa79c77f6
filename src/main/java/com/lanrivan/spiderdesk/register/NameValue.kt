/*
 * Renders the form's name field verbatim as text within the caller's row scope.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.NameValue(snapshot: RegisterForm) {
  Text(
    text = snapshot.name,
  )
}
