/*
 * Renders the form's birthdate string as plain text, unformatted, inside a row.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.BirthdateValue(snapshot: RegisterForm) {
  Text(
    text = snapshot.birthdate,
  )
}
