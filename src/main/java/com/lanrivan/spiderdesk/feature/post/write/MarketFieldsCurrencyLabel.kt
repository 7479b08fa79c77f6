/*
 * Renders a zero amount after the given symbol, so "€" shows "€0".
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun MarketFieldsCurrencyLabel(currencySymbol: String) {
    Text("${currencySymbol}0")
}
