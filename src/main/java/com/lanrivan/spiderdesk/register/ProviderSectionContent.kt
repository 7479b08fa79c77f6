/*
 * Shows the optional e-mail row, then a small gap, then the provider list turned into chips.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.ProviderSectionContent(
  snapshot: RegisterForm,
  providers: List<String>,
) {
  // The e-mail row is only shown when an address was entered.
  if (snapshot.email.isNotBlank()) {
    InfoRow("이메일", { EmailValue(snapshot = snapshot) })
  }
  // The 4 dp gap stays even when the e-mail row is skipped.
  Spacer(Modifier.height(4.dp))
  FlowRowChips(providersToChips(providers))
}
