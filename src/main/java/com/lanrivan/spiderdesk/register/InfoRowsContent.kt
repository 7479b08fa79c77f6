/*
 * Emits four labelled info rows in a fixed order: handle, name, gender, birthdate. Each row's
 * value composable reads the same form snapshot.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.InfoRowsContent(snapshot: RegisterForm) {
  InfoRow("핸들러", { HandleValue(snapshot = snapshot) })
  InfoRow("이름", { NameValue(snapshot = snapshot) })
  InfoRow("성별", { GenderValue(snapshot = snapshot) })
  InfoRow("생일", { BirthdateValue(snapshot = snapshot) })
}
