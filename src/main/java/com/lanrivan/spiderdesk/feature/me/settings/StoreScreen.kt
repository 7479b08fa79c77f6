/*
 * Renders a store screen where a signed-in user picks a billing period and a plan, then pays for
 * it from a SpiderCoin wallet. On first composition, StoreScreen loads Firestore config, active
 * plans and the wallet balance into remembered state. Every recomposition derives display-currency
 * and KRW totals from the selected plan and duration. DurationChip, PlanCard and PaymentDialog
 * only render the state they are given and report taps back through callbacks. A coin payment goes
 * through processPayment, which writes Firestore records in a chain of callbacks and then calls
 * onSuccess or onError, which clear the dialog's processing state.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import android.util.Log
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import kotlinx.coroutines.tasks.await
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Composable
fun StoreScreen(
    onBack: () -> Unit,
    onPurchaseComplete: () -> Unit = {}
) {
    val db = FirebaseFirestore.getInstance()
    // With no signed-in user the composable returns before creating any state, so nothing is drawn
    // and no data is loaded.
    val userId = FirebaseAuth.getInstance().currentUser?.uid ?: return

    // The uppercased region code, for example "KR" or "US", is the key looked up in the config's
    // countryToCurrency map.
    val userCountry = remember { Locale.getDefault().country.uppercase() }

    var plans by remember { mutableStateOf<List<PricingPlan>>(emptyList()) }
    var selectedPlan by remember { mutableStateOf<PricingPlan?>(null) }
    // Starts at 1 month, so a one-month discount entry, when present, shows as the selected chip
    // before the user taps anything.
    var selectedDuration by remember { mutableIntStateOf(1) }
    var discounts by remember { mutableStateOf<List<DurationDiscount>>(emptyList()) }
    var spiderCoinBalance by remember { mutableStateOf(0.0) }
    var isLoading by remember { mutableStateOf(true) }
    var showPaymentDialog by remember { mutableStateOf(false) }
    var isProcessing by remember { mutableStateOf(false) }
    var userCurrency by remember { mutableStateOf("USD") }
    var currencySymbol by remember { mutableStateOf("$") }
    var freeTrialUnlimited by remember { mutableStateOf(false) }

    // Only KRW reads the plan's KRW amount; every other currency code, including EUR and JPY,
    // reads priceUSD.
    fun getPlanPrice(plan: PricingPlan): Double =
        if (userCurrency == "KRW") plan.priceKRW else plan.priceUSD

    // Runs once when the screen enters composition and loads three reads in order: config, active
    // plans, then wallet. All three share one try block, so if an earlier read fails the later
    // ones are skipped and their state keeps its initial value.
    LaunchedEffect(Unit) {
        try {
            val configSnap = db.collection("pricing_plans").document("config").get().await()
            if (configSnap.exists()) {
                val data = configSnap.data ?: emptyMap()
                // A missing or non-map countryToCurrency makes every lookup miss, so the currency
                // falls back to defaultCurrency, or to "USD" when that is missing too.
                val countryMap = data["countryToCurrency"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
                val fallback = data["defaultCurrency"] as? String ?: "USD"
                userCurrency = countryMap[userCountry] as? String ?: fallback
                currencySymbol = when (userCurrency) {
                    "KRW" -> "₩"; "EUR" -> "€"; "JPY" -> "¥"; else -> "\$"
                }
                // The defaults are used only when durationDiscounts is absent or not a list. A
                // list whose entries are all non-maps gives an empty list, and then no duration
                // chips are shown. An entry without months counts as 1 month, and one without rate
                // counts as 0.0.
                discounts = (data["durationDiscounts"] as? List<*>)?.mapNotNull { item ->
                    val dm = item as? Map<*, *> ?: return@mapNotNull null
                    DurationDiscount(
                        months = (dm["months"] as? Number)?.toInt() ?: 1,
                        rate = (dm["rate"] as? Number)?.toDouble() ?: 0.0,
                        label = dm["label"] as? String ?: "${(dm["months"] as? Number)?.toInt()}M"
                    )
                } ?: getDefaultDiscounts()
                freeTrialUnlimited = data["freeTrialUnlimited"] as? Boolean ?: false
            } else {
                // With no config document, the currency stays USD with "$" and freeTrialUnlimited
                // stays false. Only the discounts get defaults.
                discounts = getDefaultDiscounts()
            }

            val plansSnap = db.collection("pricing_plans")
                .whereEqualTo("isActive", true)
                .get().await()

            // A plan document without data or without a prices map is dropped. A missing USD or
            // KRW amount becomes 0. Features take "text" before "name", and non-map feature
            // entries are skipped. Plans are sorted by ascending order, with a missing order
            // counting as 0.
            plans = plansSnap.documents.mapNotNull { doc ->
                val data = doc.data ?: return@mapNotNull null
                val prices = data["prices"] as? Map<*, *> ?: return@mapNotNull null
                val usd = (prices["USD"] as? Map<*, *>)?.get("amount") as? Number ?: 0
                val krw = (prices["KRW"] as? Map<*, *>)?.get("amount") as? Number ?: 0
                val features = (data["features"] as? List<*>)?.mapNotNull { feature ->
                    val fm = feature as? Map<*, *> ?: return@mapNotNull null
                    fm["text"] as? String ?: fm["name"] as? String
                } ?: emptyList()
                PricingPlan(
                    id = doc.id,
                    name = data["name"] as? String ?: "",
                    slug = data["slug"] as? String ?: "",
                    description = data["description"] as? String ?: "",
                    priceUSD = usd.toDouble(),
                    priceKRW = krw.toDouble(),
                    deviceLimit = (data["deviceLimit"] as? Number)?.toInt() ?: 5,
                    features = features,
                    isPopular = data["isPopular"] as? Boolean ?: false,
                    order = (data["order"] as? Number)?.toInt() ?: 0
                )
            }.sortedBy { it.order }

            val walletSnap = db.collection("spiderWallets").document(userId).get().await()
            if (walletSnap.exists()) {
                // A missing wallet document, or a non-numeric balance, leaves the balance at 0.0,
                // so no coin payment can be afforded unless the KRW total is 0.
                spiderCoinBalance = (walletSnap.data?.get("balance") as? Number)?.toDouble() ?: 0.0
            }
        } catch (e: Exception) {
            Log.e("StoreScreen", "Failed to load data", e)
        }
        // Runs after the try block, so the spinner is cleared even when loading failed and the
        // lists are still empty.
        isLoading = false
    }

    // The rate comes from the discount entry whose months equals the selected duration, or 0.0 if
    // none matches. With the default discounts and 6 months, the rate is 0.20.
    val currentDiscount = discounts.find { it.months == selectedDuration }?.rate ?: 0.0

    // The monthly price is multiplied by the number of months. For example, priceUSD 10 for 6
    // months at rate 0.20 gives originalPrice 60, discountAmount 12 and finalPrice 48. With no
    // plan selected, all three are 0.
    val originalPrice = (selectedPlan?.let { getPlanPrice(it) } ?: 0.0) * selectedDuration

    val discountAmount = originalPrice * currentDiscount
    val finalPrice = originalPrice - discountAmount

    // SpiderCoin charges are based on the KRW price
    val priceInKRW = selectedPlan?.priceKRW ?: 0.0
    // The same discount is applied to the KRW price, whatever the display currency. For example,
    // priceKRW 13000 for 3 months at 0.10 gives 39000, minus 3900, so finalKRW is 35100. This
    // value drives the affordability check and the wallet deduction.
    val totalKRW = priceInKRW * selectedDuration
    val discountKRW = totalKRW * currentDiscount
    val finalKRW = totalKRW - discountKRW

    InstaScreen(title = "Store", onBack = onBack) {
        if (isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // Leaves only the content lambda, so the title bar from InstaScreen still shows while
            // the data loads.
            return@InstaScreen
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Text("Choose Your Plan", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
            Text("Unlock premium features", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(modifier = Modifier.height(24.dp))

            Text("Billing Period", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Spacer(modifier = Modifier.height(12.dp))

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each chip gets weight 1f, so all chips share the row width equally. A rate of
                // 0.25 shows as "-25%" because the percentage is truncated to an Int, and a zero
                // rate shows no subtitle.
                discounts.forEach { option ->
                    DurationChip(
                        label = option.label,
                        subtitle = if (option.rate > 0) "-${(option.rate * 100).toInt()}%" else null,
                        selected = selectedDuration == option.months,
                        onClick = { selectedDuration = option.months },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
            Spacer(modifier = Modifier.height(24.dp))

            Text("Select Plan", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Spacer(modifier = Modifier.height(12.dp))

            // A plan whose slug is "free" is never offered here, even when it is active.
            plans.filter { it.slug != "free" }.forEach { plan ->
                PlanCard(
                    plan = plan,
                    isSelected = selectedPlan?.id == plan.id,
                    discountRate = currentDiscount,
                    price = getPlanPrice(plan),
                    currencySymbol = currencySymbol,
                    onClick = { selectedPlan = plan }
                )
                Spacer(modifier = Modifier.height(12.dp))
            }

            Spacer(modifier = Modifier.height(24.dp))
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f))
            ) {
                SpiderCoinBalanceCard(balance = spiderCoinBalance)
            }

            Spacer(modifier = Modifier.height(24.dp))
            // No plan is selected at first, so the summary and the purchase button only appear
            // after the user taps a plan card.
            if (selectedPlan != null) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    PlanSummaryCard(
                        plan = selectedPlan,
                        duration = selectedDuration,
                        discountRate = currentDiscount,
                        originalPrice = originalPrice,
                        discountAmount = discountAmount,
                        finalPrice = finalPrice,
                        currencySymbol = currencySymbol
                    )
                }
                Spacer(modifier = Modifier.height(24.dp))
                Button(
                    onClick = { showPaymentDialog = true },
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Icon(Icons.Default.ShoppingCart, contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("Purchase Plan")
                }
            }
            Spacer(modifier = Modifier.height(32.dp))
        }
    }

    // The dialog sits outside the InstaScreen content, so it can show even while the loading
    // spinner is on screen. Both flags must hold: opening it needs a selected plan.
    if (showPaymentDialog && selectedPlan != null) {
        PaymentDialog(
            plan = selectedPlan!!,
            duration = selectedDuration,
            displayPrice = finalPrice,
            priceInKRW = finalKRW,
            spiderCoinBalance = spiderCoinBalance,
            currencySymbol = currencySymbol,
            isProcessing = isProcessing,
            onDismiss = { showPaymentDialog = false },
            onPayWithSpiderCoin = {
                isProcessing = true
                processPayment(
                    db, userId, selectedPlan!!, selectedDuration, finalPrice, finalKRW,
                    userCurrency, "spider_coin", freeTrialUnlimited,
                    onSuccess = { isProcessing = false; showPaymentDialog = false; onPurchaseComplete() },
                    onError = { isProcessing = false }
                )
            }
        )
    }
}

@Composable
private fun DurationChip(
    label: String, subtitle: String?, selected: Boolean,
    onClick: () -> Unit, modifier: Modifier = Modifier
) {
    // Both colours animate between the primary and surfaceVariant pairs whenever selected changes,
    // instead of switching at once.
    val bg by animateColorAsState(
        if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
        label = "bg"
    )
    val txt by animateColorAsState(
        if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
        label = "txt"
    )
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(label, color = txt, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            style = MaterialTheme.typography.labelMedium)
        if (subtitle != null) {
            // The discount label uses a lighter green on the selected primary background and a
            // darker green on the unselected background.
            Text(subtitle, style = MaterialTheme.typography.labelSmall,
                color = if (selected) Color(0xFFAED581) else Color(0xFF4CAF50),
                fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun PlanCard(
    plan: PricingPlan, isSelected: Boolean, discountRate: Double,
    price: Double, currencySymbol: String, onClick: () -> Unit
) {
    val bc by animateColorAsState(
        if (isSelected) MaterialTheme.colorScheme.primary
        else MaterialTheme.colorScheme.outline.copy(alpha = 0.3f), label = "bc"
    )
    // This is the discounted price for one month. For example, price 10 at rate 0.2 gives 8.
    val discounted = price * (1 - discountRate)

    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        border = BorderStroke(2.dp, bc),
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.2f)
            else MaterialTheme.colorScheme.surface
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top) {
                Column {
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Text(plan.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                        if (plan.isPopular) {
                            Spacer(modifier = Modifier.width(8.dp))
                            Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFF667EEA)) {
                                Text("Popular", style = MaterialTheme.typography.labelSmall,
                                    color = Color.White, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
                            }
                        }
                    }
                    Text(plan.description, style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                RadioButton(selected = isSelected, onClick = onClick)
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.Bottom) {
                // toLong drops any fraction before formatting, so 9.99 shows as "9". Grouping
                // separators follow the device's default locale.
                Text(
                    text = currencySymbol + NumberFormat.getNumberInstance().format(discounted.toLong()),
                    style = MaterialTheme.typography.headlineSmall,
                    color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold
                )
                Text("/month", modifier = Modifier.padding(start = 4.dp, bottom = 2.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The undiscounted monthly price is shown struck through only when the current
                // duration carries a discount.
                if (discountRate > 0) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = currencySymbol + NumberFormat.getNumberInstance().format(price.toLong()),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
                        textDecoration = TextDecoration.LineThrough,
                        modifier = Modifier.padding(bottom = 2.dp)
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // At most the first three features are listed. Any beyond that are not shown on the
            // card.
            plan.features.take(3).forEach { feature ->
                Row(modifier = Modifier.padding(vertical = 2.dp), horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color(0xFF4CAF50))
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(feature, style = MaterialTheme.typography.bodySmall)
                }
            }
            Row(modifier = Modifier.padding(vertical = 2.dp), horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Devices, contentDescription = null, modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary)
                Spacer(modifier = Modifier.width(8.dp))
                // Any negative deviceLimit reads as unlimited. A plan without a deviceLimit field
                // was parsed as 5.
                Text(
                    text = if (plan.deviceLimit < 0) "Unlimited devices" else "${plan.deviceLimit} devices",
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

@Composable
private fun PaymentDialog(
    plan: PricingPlan, duration: Int, displayPrice: Double, priceInKRW: Double,
    spiderCoinBalance: Double, currencySymbol: String, isProcessing: Boolean,
    onDismiss: () -> Unit, onPayWithSpiderCoin: () -> Unit
) {
    // The check compares the wallet balance with the KRW total, not with the display-currency
    // total. For example, a balance of 30000 against 35100 fails, and the shortfall shown is 5100
    // SC.
    val canPayWithCoin = spiderCoinBalance >= priceInKRW
    AlertDialog(
        onDismissRequest = { if (!isProcessing) onDismiss() },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isProcessing) { Text("Cancel") }
        },
        title = {},
        text = {
            Column {
                Text("${plan.name} Plan × $duration months")
                Spacer(modifier = Modifier.height(8.dp))
                // Unlike PlanCard, this amount is not truncated to a whole number, so a discounted
                // total such as 48.5 keeps its fraction.
                Text("Total: $currencySymbol${NumberFormat.getNumberInstance().format(displayPrice)}",
                    style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(16.dp))
                Text("Payment Method", style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedCard(
                    modifier = Modifier.fillMaxWidth().clickable(enabled = canPayWithCoin && !isProcessing) {
                        onPayWithSpiderCoin()
                    },
                    border = BorderStroke(1.dp,
                        if (canPayWithCoin) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
                ) {
                    SpiderCoinPaymentOption(
                        canAfford = canPayWithCoin,
                        priceInCoin = priceInKRW,
                        balance = spiderCoinBalance,
                        isLoading = isProcessing
                    )
                }
                if (!canPayWithCoin) {
                    Spacer(modifier = Modifier.height(4.dp))
                    // The shortfall is truncated toward zero before formatting, so 5100.7 shows as
                    // "5100".
                    Text("Insufficient balance. Need ${NumberFormat.getNumberInstance().format((priceInKRW - spiderCoinBalance).toLong())} more SC.",
                        style = MaterialTheme.typography.bodySmall, color = Color(0xFFF44336))
                }
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedCard(modifier = Modifier.fillMaxWidth(),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))) {
                }
            }
        }
    )
}

/**
 * These are the fallback billing options, 1, 3, 6 and 12 months at 0%, 10%, 20% and 25% off, used
 * when the config gives no discount list.
 */
private fun getDefaultDiscounts() = listOf(
    DurationDiscount(1, 0.0, "1 Month"),
    DurationDiscount(3, 0.10, "3 Months"),
    DurationDiscount(6, 0.20, "6 Months"),
    DurationDiscount(12, 0.25, "12 Months")
)

/**
 * Each Firestore write starts only after the one before it succeeds: the payment record, then the
 * wallet decrement, then the subscription document. A failure at any of these steps calls onError
 * and skips the rest. onSuccess runs only after the subscription write succeeds.
 */
private fun processPayment(
    db: FirebaseFirestore, userId: String, plan: PricingPlan,
    duration: Int, displayAmount: Double, amountInKRW: Double, currency: String,
    method: String, isUnlimited: Boolean,
    onSuccess: () -> Unit, onError: () -> Unit
) {
    val now = Date()
    // The expiry date is the purchase time plus duration calendar months. Calendar clamps the day,
    // so January 31 plus 1 month gives the last day of February.
    val calendar = Calendar.getInstance().apply { time = now; add(Calendar.MONTH, duration) }
    val expiry = calendar.time
    // A user without an email is recorded with an empty string, because a HashMap<String, Any>
    // cannot hold null.
    val userEmail = FirebaseAuth.getInstance().currentUser?.email ?: ""

    val paymentData: HashMap<String, Any> = hashMapOf(
        "userId" to userId, "userEmail" to userEmail,
        "planId" to plan.id, "planName" to plan.name,
        "durationMonths" to duration,
        "amount" to displayAmount,
        "amountInKRW" to amountInKRW,
        "currency" to currency,
        "method" to method, "status" to "completed",
        "startDate" to Timestamp(now), "endDate" to Timestamp(expiry),
        "createdAt" to Timestamp.now(), "completedAt" to Timestamp.now()
    )

    // The payment is stored with status "completed" and client-side timestamps before any balance
    // is deducted.
    db.collection("payments").add(paymentData).addOnSuccessListener { paymentRef ->
        if (method == "spider_coin") {
            // FieldValue.increment applies the negative KRW amount on the server, so concurrent
            // balance changes are not overwritten. update fails if the wallet document does not
            // exist.
            db.collection("spiderWallets").document(userId)
                .update("balance", FieldValue.increment(-amountInKRW))
                .addOnSuccessListener {
                    // This log write has no listeners, so its outcome does not affect onSuccess or
                    // onError. It links back to the payment through paymentRef.id.
                    db.collection("spiderTransactions").add(hashMapOf(
                        "userId" to userId, "userEmail" to userEmail,
                        "type" to "purchase", "amount" to amountInKRW,
                        "displayAmount" to displayAmount, "displayCurrency" to currency,
                        "description" to "Plan purchase: ${plan.name} x $duration months",
                        "paymentId" to paymentRef.id, "createdAt" to Timestamp.now()
                    ))

                    // isUnlimited takes the config's freeTrialUnlimited flag, not a property of
                    // the plan. The plan's deviceLimit is stored under the key devicesLimit.
                    val subData: HashMap<String, Any> = hashMapOf(
                        "planId" to plan.id,
                        "planName" to plan.name,
                        "status" to "active",
                        "startDate" to Timestamp(now),
                        "expiryDate" to Timestamp(expiry),
                        "isUnlimited" to isUnlimited,
                        "devicesLimit" to plan.deviceLimit,
                        "durationMonths" to duration,
                        "updatedAt" to Timestamp.now()
                    )

                    // set without merge options replaces the whole subscription document for this
                    // user, so fields from an earlier subscription that are not listed here are
                    // removed.
                    db.collection("subscriptions").document(userId).set(subData)
                        .addOnSuccessListener { onSuccess() }
                        .addOnFailureListener { onError() }
                }
                .addOnFailureListener { onError() }
        } else {
            // Any method other than "spider_coin" skips the wallet and subscription writes and
            // reports success once the payment record is stored.
            onSuccess()
        }
    }.addOnFailureListener { onError() }
}
