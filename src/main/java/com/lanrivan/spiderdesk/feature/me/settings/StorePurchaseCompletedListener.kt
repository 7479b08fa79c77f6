/*
 * Bundles every value needed to finish a store purchase and exposes them as a one-argument
 * function. This lets it be passed as a success callback that later hands all of them, plus the
 * nullable result, to onStorePurchaseCompleted.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Date

// Success callback that carries the purchase details and hands the write result to onStorePurchaseCompleted.
class StorePurchaseCompletedListener(
    val uid: String,
    val planId: String,
    val priceInKRW: Double,
    val spiderCoinBalance: Double,
    val planName: String,
    val plan: PricingPlan,
    val months: Int,
    val purchaseRef: DocumentReference,
    val firestore: FirebaseFirestore,
    val startDate: Date,
    val endDate: Date,
    val isRenewal: Boolean,
    val onSuccess: () -> Unit,
    val onFailure: () -> Unit
) : (Void?) -> Unit {
    /**
     * Arguments are positional, and several share a type: the two Doubles, the two Dates and the
     * two lambdas. Reordering any of these still compiles but sends the wrong values.
     */
    override fun invoke(result: Void?) {
        return onStorePurchaseCompleted(uid, planId, priceInKRW, spiderCoinBalance, planName, plan, months, purchaseRef, firestore, startDate, endDate, isRenewal, onSuccess, onFailure, result)
    }
}
