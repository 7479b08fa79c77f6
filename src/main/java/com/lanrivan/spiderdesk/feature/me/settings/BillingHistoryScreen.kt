package com.lanrivan.spiderdesk.feature.me.settings

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Replay
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// ── Screen ───────────────────────────────────────────────────────────────────

@Composable
fun BillingHistoryScreen(onBack: () -> Unit) {
    val db = FirebaseFirestore.getInstance()
    /**
     * With no signed-in user the composable returns before declaring any state, so nothing is
     * drawn, not even the back button.
     */
    val userId = FirebaseAuth.getInstance().currentUser?.uid ?: return

    var payments by remember { mutableStateOf<List<PaymentItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var showRefundDialog by remember { mutableStateOf(false) }
    var selectedPayment by remember { mutableStateOf<PaymentItem?>(null) }
    var isRequesting by remember { mutableStateOf(false) }

    // Load payments
    LaunchedEffect(userId) {
        try {
            // An equality filter on userId combined with ordering by createdAt needs a Firestore
            // composite index. Only the newest 50 payments are fetched, and there is no paging.
            val snapshot = db.collection("payments")
                .whereEqualTo("userId", userId)
                .orderBy("createdAt", Query.Direction.DESCENDING)
                .limit(50)
                .get()
                .await()

            // Documents with no data are skipped. Missing fields fall back to defaults: createdAt
            // shows the current time, amount shows 0, currency is KRW, and status is "completed".
            // A document without a status therefore still offers a refund.
            payments = snapshot.documents.mapNotNull { doc ->
                val d = doc.data ?: return@mapNotNull null
                PaymentItem(
                    id = doc.id,
                    date = (d["createdAt"] as? Timestamp)?.toDate() ?: Date(),
                    amount = (d["amount"] as? Number)?.toDouble() ?: 0.0,
                    amountInKRW = (d["amountInKRW"] as? Number)?.toDouble(),
                    currency = d["currency"] as? String ?: "KRW",
                    planName = d["planName"] as? String,
                    durationMonths = (d["durationMonths"] as? Number)?.toInt(),
                    startDate = (d["startDate"] as? Timestamp)?.toDate(),
                    endDate = (d["endDate"] as? Timestamp)?.toDate(),
                    status = d["status"] as? String ?: "completed",
                    refundStatus = d["refundStatus"] as? String,
                    method = d["method"] as? String
                )
            }
        } catch (e: Exception) {
            // On failure the list stays empty, so the user sees the "No payment history" state
            // rather than an error.
            Log.e("BillingHistory", "Failed to load payments", e)
        }
        // Runs after both success and failure, so the spinner always goes away once the query
        // settles.
        isLoading = false
    }

    InstaScreen(title = "Payment History", onBack = onBack) {
        when {
            isLoading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            payments.isEmpty() -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            Icons.Outlined.Receipt,
                            null,
                            modifier = Modifier.size(64.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                        )
                        Spacer(Modifier.height(16.dp))
                        Text(
                            "No payment history",
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            "Your transactions will appear here",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                        )
                    }
                }
            }
            else -> {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    items(payments) { payment ->
                        PaymentHistoryItem(
                            item = payment,
                            onRequestRefund = {
                                selectedPayment = payment
                                showRefundDialog = true
                            }
                        )
                    }
                    // Extra blank space after the last payment row.
                    item { Spacer(Modifier.height(76.dp)) }
                }
            }
        }
    }

    /**
     * selectedPayment and showRefundDialog are set together and cleared together. Checking both
     * keeps the `!!` in the confirm handler from ever seeing null.
     */
    if (showRefundDialog && selectedPayment != null) {
        AlertDialog(
            onDismissRequest = { if (!isRequesting) { showRefundDialog = false; selectedPayment = null } },
            title = { Text("Request Refund") },
            text = {
                Column {
                    Text("Are you sure you want to request a refund for this payment?")
                    Spacer(Modifier.height(12.dp))
                    Card(
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surfaceVariant))
                    {
                        Column(Modifier.padding(12.dp)) {
                            Text("Plan: ${selectedPayment?.planName ?: "Plan Purchase"}",
                                fontWeight = FontWeight.Bold)
                            // Uses only amountInKRW and shows 0 when it is missing, while the list
                            // row falls back to amount. The fraction is truncated, so 12900.7
                            // shows as 12,900 with grouping from the default locale.
                            Text("Amount: \u20A9${NumberFormat.getNumberInstance()
                                .format((selectedPayment?.amountInKRW ?: 0.0).toLong())}")
                            Text("Date: ${SimpleDateFormat("MMM dd, yyyy", Locale.US)
                                .format(selectedPayment?.date ?: Date())}")
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    Card(
                        colors = CardDefaults.cardColors(
                            containerColor = Color(0xFFFFF3E0)))
                    {
                        // This text only informs the user. Nothing in this screen checks the
                        // 7-day, 10-day or once-per-account conditions before writing the request.
                        Text(
                            "\u26A0\uFE0F Refund eligibility:\n" +
                            "\u2022 Within 7 days of payment\n" +
                            "\u2022 Less than 10 days of plan usage\n" +
                            "\u2022 Refund amount = plan price minus usage\n" +
                            "\u2022 One-time only per account",
                            modifier = Modifier.padding(12.dp),
                            style = MaterialTheme.typography.bodySmall,
                            color = Color(0xFF795548))
                    }
                }
            },
            confirmButton = {
                val scope = rememberCoroutineScope()
                Button(
                    onClick = {
                        scope.launch {
                            // The payment is captured before the first suspension. Its id stays
                            // fixed even though selectedPayment is cleared at the end.
                            val p = selectedPayment!!
                            isRequesting = true
                            try {
                                // Only the refund fields and updatedAt are written. The payment's
                                // status is left unchanged.
                                db.collection("payments").document(p.id)
                                    .update(mapOf(
                                        "refundStatus" to "requested",
                                        "refundRequestedAt" to Timestamp.now(),
                                        "updatedAt" to Timestamp.now())).await()
                                // The local copy is patched only after the write succeeds. The row
                                // then shows "Refund Requested" and hides its button without a
                                // refetch.
                                payments = payments.map {
                                    if (it.id == p.id) it.copy(refundStatus = "requested") else it
                                }
                            } catch (e: Exception) {
                                Log.e("BillingHistory", "Failed to request refund",
                                    e)
                            }
                            // The dialog closes whether or not the write succeeded. A failure is
                            // only logged, and the row keeps its Request Refund button.
                            isRequesting = false
                            showRefundDialog = false
                            selectedPayment = null
                        }
                    },
                    enabled = !isRequesting,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFE53935))
                ) {
                    if (isRequesting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            strokeWidth = 2.dp,
                            color = Color.White)
                        Spacer(Modifier.width(8.dp))
                    }
                    Text("Confirm Refund")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showRefundDialog = false; selectedPayment = null },
                    enabled = !isRequesting)
                {
                    Text("Cancel")
                }
            }
        )
    }
}

// ── Item composable ─────────────────────────────────────────────────────────────

@Composable
internal fun PaymentHistoryItem(
    item: PaymentItem,
    onRequestRefund: () -> Unit
) {
    // The formatters are local to each call. Locale.US fixes the English month names, HH gives a
    // 24-hour clock, and times use the device's default time zone.
    val dateFormat = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.US)
    val numFormat = NumberFormat.getNumberInstance()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Status icon
        val (icon, tint) = when (item.status) {
            "completed" -> Icons.Outlined.CheckCircle to Color(0xFF4CAF50)
            "failed"    -> Icons.Outlined.ErrorOutline to Color(0xFFF44336)
            "refunded"  -> Icons.Outlined.Replay to Color(0xFF2196F3)
            "pending"   -> Icons.Outlined.Schedule to Color(0xFFFF9800)
            else        -> Icons.Outlined.Receipt to MaterialTheme.colorScheme.onSurfaceVariant
        }
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, modifier = Modifier.size(24.dp), tint = tint)
        }

        Spacer(Modifier.width(12.dp))

        // Main info
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.planName ?: "Plan Purchase",
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium
            )
            if (item.durationMonths != null) {
                Text(
                    "${item.durationMonths} months",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text(
                dateFormat.format(item.date),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant)

            item.refundStatus?.let { rs ->
                Spacer(Modifier.height(4.dp))
                // An unrecognised refundStatus is shown as its raw string on a neutral badge.
                val (bgColor, textColor, text) = when (rs) {
                    "requested" -> Triple(
                        Color(0xFFFFF3E0), Color(0xFFE65100), "Refund Requested")
                    "approved"  -> Triple(
                        Color(0xFFE8F5E9), Color(0xFF2E7D32), "Refund Approved")
                    "rejected"  -> Triple(
                        Color(0xFFFFEBEE), Color(0xFFC62828), "Refund Rejected")
                    else        -> Triple(
                        MaterialTheme.colorScheme.surfaceVariant,
                        MaterialTheme.colorScheme.onSurfaceVariant,
                        rs
                    )
                }
                Surface(shape = RoundedCornerShape(4.dp), color = bgColor) {
                    Text(
                        text,
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = textColor)
                }
            }

            // The refund button appears only for completed payments that have never had a refund
            // status. Once one is set, by this screen or elsewhere, the button is gone.
            if (item.status == "completed" && item.refundStatus == null) {
                Spacer(Modifier.height(8.dp))
                TextButton(
                    onClick = onRequestRefund,
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = Color(0xFFE53935)),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp))
                {
                    Text("Request Refund", style = MaterialTheme.typography.labelSmall)
                }
            }
        }

        // Amount
        Column(horizontalAlignment = Alignment.End) {
            // Prefers the converted KRW amount and falls back to the raw amount. The ₩ sign is
            // shown in both cases, even when the currency is not KRW and no conversion is stored.
            Text(
                text = "\u20A9${numFormat.format((item.amountInKRW
                    ?: item.amount).toLong())}",
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
                color = when (item.status) {
                    "refunded" -> Color(0xFF4CAF50)
                    else -> MaterialTheme.colorScheme.onSurface})
            // The original-currency line appears only when a KRW conversion exists. Otherwise the
            // raw amount is already the main figure. For example, an amount of 9.99 in USD shows
            // as "$9" because of the Long truncation.
            if (item.currency != "KRW" && item.amountInKRW != null) {
                // Every currency other than KRW and USD gets the ¥ sign.
                val sym = if (item.currency == "USD") "$" else "\u00A5"
                Text(
                    "$sym${numFormat.format(item.amount.toLong())}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
