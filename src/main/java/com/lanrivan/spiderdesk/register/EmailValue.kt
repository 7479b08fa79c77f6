/*
 * Renders the entered e-mail address unchanged as text; its caller shows it only when non-blank.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.EmailValue(snapshot: RegisterForm) {
  Text(
    text = snapshot.email,
  )
}
