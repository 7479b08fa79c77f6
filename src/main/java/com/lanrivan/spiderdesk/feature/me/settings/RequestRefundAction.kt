package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FirebaseFirestore

private suspend fun RequestRefundAction(
    selectedPayment: MutableState<PaymentItem?>,
    db: FirebaseFirestore,
    isRequesting: MutableState<Boolean>,
    payments: MutableState<List<PaymentItem>>,
    showRefundDialog: MutableState<Boolean>,
) {
    // Throws if nothing is selected. The payment is read once, so later changes to selectedPayment
    // leave it unchanged.
    val payment = selectedPayment.value!!
    requestRefund(
        db = db,
        isRequesting = isRequesting,
        payments = payments,
        showRefundDialog = showRefundDialog,
        selectedPayment = selectedPayment,
        payment = payment,
    )
}
