/*
 * Sends a refund request for the selected payment to Firestore and drives the screen state around
 * it: a spinner flag, the shown payment list, the dialog flag and the selection.
 * RequestRefundAction reads the selection and hands it to requestRefund, which sets the spinner
 * flag, awaits the document update, patches the local list, then resets the flags and selection.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

private suspend fun RequestRefundAction(
    selectedPayment: MutableState<PaymentItem?>,
    db: FirebaseFirestore,
    isRequesting: MutableState<Boolean>,
    payments: MutableState<List<PaymentItem>>,
    showRefundDialog: MutableState<Boolean>,
) {
    // Requires a selection; a null value here throws before any write starts.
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

// Marks the payment refund-requested, patches the shown list after the write, then closes the
// dialog whether or not the write succeeded (as the billing screen's confirm button does).
private suspend fun requestRefund(
    db: FirebaseFirestore,
    isRequesting: MutableState<Boolean>,
    payments: MutableState<List<PaymentItem>>,
    showRefundDialog: MutableState<Boolean>,
    selectedPayment: MutableState<PaymentItem?>,
    payment: PaymentItem,
) {
    isRequesting.value = true
    try {
        db.collection("payments").document(payment.id).update(
            mapOf("refundStatus" to "requested", "refundRequestedAt" to Timestamp.now(), "updatedAt" to Timestamp.now())
        ).await()
        // Runs only after await returns, so a failed write leaves the list unchanged.
        payments.value = payments.value.map { if (it.id == payment.id) it.copy(refundStatus = "requested") else it }
    } catch (e: Exception) {
        Log.e("BillingHistory", "Failed to request refund", e)
    }
    isRequesting.value = false
    showRefundDialog.value = false
    selectedPayment.value = null
}
