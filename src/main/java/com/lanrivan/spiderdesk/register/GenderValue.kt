/*
 * Renders the form's gender value verbatim as a single Text inside a row scope.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.GenderValue(snapshot: RegisterForm) {
  Text(
    text = snapshot.gender,
  )
}
