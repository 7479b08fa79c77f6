/*
 * Shows the signed-in user's subscription as a plan card, a device-usage meter and billing links,
 * with the data read from Firestore. The composable keeps every displayed value in remembered
 * state that starts with free-plan defaults. A LaunchedEffect keyed on the user id reads a pricing
 * config document and then the user's subscription document, and overwrites those defaults. A
 * spinner replaces the content until that load ends, whether it succeeds or fails. Navigation is
 * left to the three callbacks the caller passes in.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.Store
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSectionHeader
import com.lanrivan.spiderdesk.ui.components.InstaSettingsItem
import kotlinx.coroutines.tasks.await
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * onManageSubscription may be null; the Manage Subscription row is still shown then, but tapping
 * it does nothing.
 */
@Composable
fun SubscriptionScreen(
    onBack: () -> Unit,
    onViewBillingHistory: () -> Unit,
    onManageSubscription: (() -> Unit)? = null
) {
    val db = FirebaseFirestore.getInstance()
    // With no signed-in user the function returns before InstaScreen is called, so nothing is
    // drawn, not even the title bar or the back button.
    val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return

    // These defaults stay on screen when the subscription document is missing or the load fails,
    // because the effect only assigns them after a successful read of an existing document.
    var planName by remember { mutableStateOf("Free") }
    var planStatus by remember { mutableStateOf("active") }
    var expiresAt by remember { mutableStateOf<Date?>(null) }
    var startedAt by remember { mutableStateOf<Date?>(null) }
    var devicesUsed by remember { mutableStateOf(0) }
    var devicesLimit by remember { mutableStateOf(5) }
    var isUnlimited by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(true) }

    // Keyed on uid, so the reads run again only if a different user becomes current while this
    // screen stays composed; the config read finishes before the subscription read starts.
    LaunchedEffect(uid) {
        try {
            // Check global config to see if free trial is unlimited
            val configSnap = db.collection("pricing_plans").document("config").get().await()
            // A missing config document, a missing field or a non-Boolean value all give false.
            val freeTrialUnlimited = configSnap.data?.get("freeTrialUnlimited") as? Boolean ?: false

            val doc = db.collection("subscriptions").document(uid).get().await()
            // When no document exists nothing is assigned, so isUnlimited stays false even if
            // freeTrialUnlimited is true, and the card shows "-" as the expiry.
            if (doc.exists()) {
                val data = doc.data
                planName = data?.get("planName") as? String ?: "Free"
                planStatus = data?.get("status") as? String ?: "active"
                // Casting to Number accepts both Long and Double values from Firestore; toInt
                // truncates, so 5.7 becomes 5, and a missing or non-numeric field falls back to 5.
                devicesLimit = (data?.get("devicesLimit") as? Number)?.toInt() ?: 5
                devicesUsed = (data?.get("devicesUsed") as? Number)?.toInt() ?: 0
                (data?.get("expiryDate") as? Timestamp)?.let { expiresAt = it.toDate() }
                (data?.get("startDate") as? Timestamp)?.let { startedAt = it.toDate() }

                // Unlimited when the free trial is unlimited or the plan is free; a paid plan
                // with an expiry date never is, otherwise the stored flag decides (default true).
                isUnlimited = freeTrialUnlimited
                        || planName.equals("Free", ignoreCase = true)
                        || (expiresAt == null && (data?.get("isUnlimited") as? Boolean ?: true))
            }
        } catch (e: Exception) {
            // A failed read is logged and swallowed, so the user sees the default values and no
            // error message.
            Log.e("SubscriptionScreen", "Failed to load subscription", e)
        }
        // Placed after the try/catch, so the spinner is cleared on success and on a caught
        // exception alike.
        isLoading = false
    }

    InstaScreen(title = "Subscription", onBack = onBack) {
        if (isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            // Vertical scrolling keeps the billing rows reachable when the screen is too short for
            // the whole column.
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                // Plan card
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(
                            Brush.linearGradient(
                                colors = if (planName.equals("Free", ignoreCase = true))
                                    listOf(Color(0xFF3A3F47), Color(0xFF1E2229))
                                else
                                    listOf(Color(0xFF667EEA), Color(0xFF764BA2))
                            )
                        )
                        .padding(20.dp)
                ) {
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The "Free" check ignores case, so "free" or "FREE" also gets the
                            // person icon and the grey gradient; any other plan name gets the star
                            // and the purple gradient.
                            Icon(
                                if (planName.equals("Free", ignoreCase = true)) Icons.Outlined.Person
                                else Icons.Outlined.Star,
                                null, Modifier.size(28.dp), tint = Color.White
                            )
                            Spacer(Modifier.width(12.dp))
                            // Shows the stored name with " Plan" appended, so "Pro" is shown as
                            // "Pro Plan".
                            Text("$planName Plan", color = Color.White, fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.headlineSmall)
                        }
                        Spacer(Modifier.height(16.dp))
                        Row(verticalAlignment = Alignment.Top) {
                            Column(Modifier.weight(1f)) {
                                Text("Status", color = Color.White.copy(alpha = 0.7f),
                                    style = MaterialTheme.typography.bodySmall)
                                // Only the first character is uppercased, so "active" becomes
                                // "Active" and "past_due" becomes "Past_due".
                                Text(planStatus.replaceFirstChar { it.uppercase() },
                                    color = Color.White, fontWeight = FontWeight.Medium,
                                    style = MaterialTheme.typography.bodyLarge)
                            }
                            Column(Modifier.weight(1f)) {
                                Text("Expiry Date", color = Color.White.copy(alpha = 0.7f),
                                    style = MaterialTheme.typography.bodySmall)
                                // isUnlimited outranks any stored expiry, so a Free plan that has
                                // an expiryDate still shows "Unlimited" here.
                                if (isUnlimited) {
                                    Text("Unlimited", color = Color(0xFF4CAF50),
                                        fontWeight = FontWeight.Bold,
                                        style = MaterialTheme.typography.bodyLarge)
                                } else {
                                    // The pattern gives the year, a zero-padded month and a
                                    // zero-padded day, each followed by a period; "-" appears when
                                    // no expiryDate Timestamp was read.
                                    val dateStr = expiresAt?.let {
                                        SimpleDateFormat("yyyy. MM. dd.", Locale.getDefault()).format(it)
                                    } ?: "-"
                                    Text(dateStr, color = Color.White, fontWeight = FontWeight.Medium,
                                        style = MaterialTheme.typography.bodyLarge)
                                }
                            }
                        }
                    }
                }

                Spacer(Modifier.height(8.dp))
                InstaSectionHeader(title = "DEVICE USAGE")
                Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                    Column {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // A negative limit means unlimited devices, for example "3 devices
                            // (Unlimited)". A limit of 5 gives "3 of 5 devices". A limit of 0
                            // gives "3 of 0 devices" with no percentage and no bar.
                            val label = if (devicesLimit < 0) "$devicesUsed devices (Unlimited)"
                                        else "$devicesUsed of $devicesLimit devices"
                            Text(
                                label,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            if (devicesLimit > 0) {
                                // Integer division truncates, so 2 of 3 shows 66%. Usage above the
                                // limit goes past 100: 7 of 5 shows 140%.
                                val pct = (devicesUsed * 100) / devicesLimit.coerceAtLeast(1)
                                Text("$pct%", color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                        // Uses the same positive-limit check as the percentage. The fraction is
                        // passed unclamped: 2 of 5 gives 0.4, and 7 of 5 gives 1.4.
                        if (devicesLimit > 0) {
                            LinearProgressIndicator(
                                progress = { devicesUsed.toFloat() / devicesLimit.coerceAtLeast(1) },
                                modifier = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)),
                                color = MaterialTheme.colorScheme.primary,
                                trackColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                            )
                        }
                    }
                }

                Spacer(Modifier.height(24.dp))
                InstaSectionHeader(title = "BILLING")
                // The caller's callback is passed straight through; this screen does no billing
                // lookup of its own.
                InstaSettingsItem(
                    label = "Payment History",
                    description = "View your past transactions",
                    icon = Icons.Outlined.Receipt,
                    onClick = onViewBillingHistory
                )
                InstaDivider()
                // The lambda wrapper lets a null callback turn the tap into a no-op, and the row
                // is not shown as disabled.
                InstaSettingsItem(
                    label = "Manage Subscription",
                    description = "Upgrade or cancel your plan",
                    icon = Icons.Outlined.Store,
                    onClick = { onManageSubscription?.invoke() }
                )

                // Trailing space so the last row is not flush with the bottom edge after
                // scrolling.
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}
