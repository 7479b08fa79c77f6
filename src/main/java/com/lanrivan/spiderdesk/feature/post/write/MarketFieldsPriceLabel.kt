/*
 * Labels the price field "Free!" when the item is free and "Price" otherwise.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun MarketFieldsPriceLabel(isFree: Boolean) {
    Text(if (isFree) "Free!" else "Price")
}
