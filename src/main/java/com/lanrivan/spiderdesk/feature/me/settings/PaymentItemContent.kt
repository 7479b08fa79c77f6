/*
 * Renders one payment row of a lazy list followed by a divider, and routes the row's refund
 * request into shared screen state.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.ui.components.InstaDivider

@Composable
private fun LazyItemScope.PaymentItemContent(
    items: List<PaymentItem>,
    selectedPayment: MutableState<PaymentItem?>,
    showRefundDialog: MutableState<Boolean>,
    index: Int,
) {
    val item = items[index]
    PaymentHistoryItem(
        item = item,
        onRequestRefund = {
            selectedPayment.value = item
            showRefundDialog.value = true
        },
    )
    InstaDivider()
}
