package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import java.text.NumberFormat
import java.util.Date

// Store pieces: balance card, order summary, SpiderCoin payment option, and the purchase-record flow.

@Composable
fun SpiderCoinBalanceCard(balance: Double) {
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.AccountBalanceWallet, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text("SpiderCoin Balance", style = MaterialTheme.typography.bodyMedium)
            Text(
                "${NumberFormat.getNumberInstance().format(balance.toLong())} SC",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
fun PlanSummaryCard(
    plan: PricingPlan?,
    duration: Int,
    discountRate: Double,
    originalPrice: Double,
    discountAmount: Double,
    finalPrice: Double,
    currencySymbol: String
) {
    val format = NumberFormat.getNumberInstance()
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Order Summary", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        SummaryRow("${plan?.name ?: "-"} × $duration ${if (duration == 1) "month" else "months"}", "$currencySymbol${format.format(originalPrice)}")
        if (discountRate > 0) {
            SummaryRow("Discount (${(discountRate * 100).toInt()}%)", "-$currencySymbol${format.format(discountAmount)}")
        }
        HorizontalDivider()
        SummaryRow("Total", "$currencySymbol${format.format(finalPrice)}", bold = true)
    }
}

@Composable
private fun SummaryRow(label: String, value: String, bold: Boolean = false) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, fontWeight = if (bold) FontWeight.Bold else null)
        Text(value, fontWeight = if (bold) FontWeight.Bold else null)
    }
}

@Composable
fun SpiderCoinPaymentOption(canAfford: Boolean, priceInCoin: Double, balance: Double, isLoading: Boolean) {
    val format = NumberFormat.getNumberInstance()
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "Pay with SpiderCoin",
                style = MaterialTheme.typography.titleSmall,
                color = if (canAfford) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
            )
            Text(
                "${format.format(priceInCoin.toLong())} SC (balance ${format.format(balance.toLong())} SC)",
                style = MaterialTheme.typography.bodySmall
            )
        }
        if (isLoading) CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
    }
}

// Called once the purchase record is saved. Only a SpiderCoin payment with enough balance goes on:
// the wallet is charged, and StorePurchaseCompletedListener then grants the plan. Any other
// method, or too small a balance, marks the record failed, so no plan comes without coins.
fun onStorePurchaseSaved(
    uid: String,
    firestore: FirebaseFirestore,
    planId: String,
    priceInKRW: Double,
    onFailure: () -> Unit,
    planName: String,
    spiderCoinBalance: Double,
    paymentMethod: String,
    plan: PricingPlan,
    months: Int,
    startDate: Date,
    endDate: Date,
    isRenewal: Boolean,
    onSuccess: () -> Unit,
    purchaseRef: DocumentReference
) {
    if (paymentMethod != "spider_coin" || spiderCoinBalance < priceInKRW) {
        purchaseRef.update("status", "failed")
        onFailure()
        return
    }
    val completed = StorePurchaseCompletedListener(
        uid, planId, priceInKRW, spiderCoinBalance, planName, plan, months, purchaseRef,
        firestore, startDate, endDate, isRenewal, onSuccess, onFailure
    )
    firestore.collection("spiderWallets").document(uid)
        .update("balance", FieldValue.increment(-priceInKRW))
        .addOnSuccessListener { completed(it) }
        .addOnFailureListener {
            purchaseRef.update("status", "failed")
            onFailure()
        }
}

// Called after the wallet was charged: records the coin transaction, sets the subscription and
// marks the purchase record completed.
fun onStorePurchaseCompleted(
    uid: String,
    planId: String,
    priceInKRW: Double,
    spiderCoinBalance: Double,
    planName: String,
    plan: PricingPlan,
    months: Int,
    purchaseRef: DocumentReference,
    firestore: FirebaseFirestore,
    startDate: Date,
    endDate: Date,
    isRenewal: Boolean,
    onSuccess: () -> Unit,
    onFailure: () -> Unit,
    result: Void?
) {
    firestore.collection("spiderTransactions").add(
        hashMapOf(
            "userId" to uid,
            "type" to "purchase",
            "amount" to priceInKRW,
            "balanceBefore" to spiderCoinBalance,
            "description" to "Plan purchase: $planName x $months months",
            "paymentId" to purchaseRef.id,
            "createdAt" to Timestamp.now()
        )
    )
    val subscription: HashMap<String, Any> = hashMapOf(
        "planId" to planId,
        "planName" to planName,
        "status" to "active",
        "startDate" to Timestamp(startDate),
        "expiryDate" to Timestamp(endDate),
        "devicesLimit" to plan.deviceLimit,
        "durationMonths" to months,
        "isRenewal" to isRenewal,
        "updatedAt" to Timestamp.now()
    )
    firestore.collection("subscriptions").document(uid).set(subscription)
        .addOnSuccessListener {
            purchaseRef.update(mapOf("status" to "completed", "completedAt" to Timestamp.now()))
            onSuccess()
        }
        .addOnFailureListener { onFailure() }
}
