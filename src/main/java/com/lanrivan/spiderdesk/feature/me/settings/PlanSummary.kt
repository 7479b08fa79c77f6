/*
 * Shows the selected payment's plan name, duration and amount in a padded column, reading all
 * three from the shared selection state on each recomposition.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.text.NumberFormat

@Composable
private fun PlanSummary(selectedPayment: MutableState<PaymentItem?>) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val planNameRaw = selectedPayment.value
        val planName = planNameRaw?.planName ?: "Plan"
        // With nothing selected, the heading falls back to "Plan × 1 months".
        val durationMonths = selectedPayment.value?.durationMonths ?: 1
        Text(
            text = "${planName} × $durationMonths months",
            fontWeight = FontWeight.Medium,
        )
        // Uses amountInKRW first and amount only when that is null; e.g. a null amountInKRW with
        // amount 12000 shows ₩12,000 under a locale that groups with commas.
        val amountKrw = selectedPayment.value?.amountInKRW ?: selectedPayment.value?.amount
        val formattedAmount = amountKrw?.let {
            // toLong drops any fractional part before the locale's grouping is applied.
            NumberFormat.getNumberInstance().format(it.toLong())
        }
        Text(
            text = "₩${formattedAmount}",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}
