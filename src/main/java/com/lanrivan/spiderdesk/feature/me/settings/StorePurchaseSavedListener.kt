/*
 * Carries the purchase details captured before a purchase document is created. It acts as a
 * function of the resulting DocumentReference, passing that reference together with every stored
 * value to onStorePurchaseSaved.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Date

// Success callback that carries the purchase details and hands the created document to onStorePurchaseSaved.
class StorePurchaseSavedListener(
    val uid: String,
    val firestore: FirebaseFirestore,
    val planId: String,
    val priceInKRW: Double,
    val onFailure: () -> Unit,
    val planName: String,
    val spiderCoinBalance: Double,
    val paymentMethod: String,
    val plan: PricingPlan,
    val months: Int,
    val startDate: Date,
    val endDate: Date,
    val isRenewal: Boolean,
    val onSuccess: () -> Unit
) : (DocumentReference) -> Unit {
    /**
     * Field order here differs from StorePurchaseCompletedListener, so each call must follow its
     * own target's parameter order. Swapped same-typed pairs, such as startDate and endDate or
     * onFailure and onSuccess, would still compile.
     */
    override fun invoke(documentReference: DocumentReference) {
        return onStorePurchaseSaved(uid, firestore, planId, priceInKRW, onFailure, planName, spiderCoinBalance, paymentMethod, plan, months, startDate, endDate, isRenewal, onSuccess, documentReference)
    }
}
