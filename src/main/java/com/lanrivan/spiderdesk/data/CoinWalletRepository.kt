/*
 * Manages coin wallets stored in Firestore for the signed-in user: reading them, transferring
 * between them, requesting top-ups and calling reward functions. Wallet documents are keyed by the
 * owner's uid and hold an address, a balance and totals. Each lookup (by current user, by uid or
 * by address) maps a document into a CoinWallet whose amounts become 8-decimal BigDecimals. A
 * transfer validates its input, then a Firestore transaction adjusts both wallets and writes a
 * record that the history flow later finds by address or userId. Most readers log and return null,
 * empty or defaults on any exception, while sendCoins and requestTopup return a failed Result.
 */
package com.lanrivan.spiderdesk.data

import android.content.Context
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.lanrivan.spiderdesk.feature.me.TopupRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import java.math.BigDecimal
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.tasks.await

/**
 * Spider Coin wallet repository
 *
 * Server logic:
 * - getCurrentUserWallet(): Read current user's wallet from Firestore (spiderWallets collection)
 * - getBalance(): Get current balance (Firestore)
 * - getTransactionHistory(): Get transaction history (Firestore spiderTransactions collection)
 */
@Singleton
class CoinWalletRepository @Inject constructor(
    private val auth: FirebaseAuth,
    private val firestore: FirebaseFirestore,
    @ApplicationContext private val context: Context
) {
    /**
     * Collection names used by every query; wallet document ids are user uids, which
     * getWalletByUserId and sendCoins rely on to build references.
     */
    companion object {
        private const val WALLETS_COLLECTION = "spiderWallets"
        private const val TRANSACTIONS_COLLECTION = "spiderTransactions"
        private const val TOPUP_REQUESTS_COLLECTION = "topupRequests"
    }

    /**
     * Get current user's wallet (Firestore)
     */
    suspend fun getCurrentUserWallet(): CoinWallet? {
        // Without a signed-in user this returns null before any Firestore read.
        val user = auth.currentUser ?: return null
        return try {
            val doc = firestore.collection(WALLETS_COLLECTION)
                .document(user.uid)
                .get()
                .await()

            // Missing numeric fields read as 0.0. BigDecimal(double) keeps the double's exact
            // binary value, so setScale(8, HALF_UP) trims tails, e.g. a stored 0.1 becomes
            // 0.10000000. createdAt falls back to the current time when absent.
            if (doc.exists()) {
                CoinWallet(
                    address = doc.getString("address") ?: "",
                    balance = BigDecimal(doc.getDouble("balance") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    ownerId = user.uid,
                    totalEarned = BigDecimal(doc.getDouble("totalEarned") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    totalSpent = BigDecimal(doc.getDouble("totalSpent") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    createdAt = doc.getTimestamp("createdAt")?.toDate()?.time ?: System.currentTimeMillis()
                )
            } else {
                // A missing document is logged, then returned as null, the same result as a read
                // failure, so callers cannot tell the two apart.
                Log.w("CoinWallet", "Wallet not found for user: ${user.uid}")
                null
            }
        } catch (e: Exception) {
            Log.e("CoinWallet", "Error fetching wallet from Firestore", e)
            null
        }
    }

    /**
     * Get user's wallet by userId (Firestore)
     */
    suspend fun getWalletByUserId(userId: String): CoinWallet? {
        // Same field mapping as getCurrentUserWallet, but for any uid and without logging the
        // not-found case.
        return try {
            val doc = firestore.collection(WALLETS_COLLECTION)
                .document(userId)
                .get()
                .await()
            if (doc.exists()) {
                CoinWallet(
                    address = doc.getString("address") ?: "",
                    balance = BigDecimal(doc.getDouble("balance") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    ownerId = userId,
                    totalEarned = BigDecimal(doc.getDouble("totalEarned") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    totalSpent = BigDecimal(doc.getDouble("totalSpent") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    createdAt = doc.getTimestamp("createdAt")?.toDate()?.time ?: System.currentTimeMillis()
                )
            } else null
        } catch (e: Exception) {
            Log.e("CoinWallet", "Error fetching wallet for $userId", e)
            null
        }
    }

    /**
     * Get wallet by address (for recipient lookup)
     */
    suspend fun getWalletByAddress(address: String): CoinWallet? {
        return try {
            // Matches the stored address field; limit(1) means only the first returned match is
            // used if addresses repeat. ownerId is taken from the document id, which is the
            // owner's uid.
            val snapshot = firestore.collection(WALLETS_COLLECTION)
                .whereEqualTo("address", address)
                .limit(1)
                .get()
                .await()
            snapshot.documents.firstOrNull()?.let { doc ->
                CoinWallet(
                    address = doc.getString("address") ?: "",
                    balance = BigDecimal(doc.getDouble("balance") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    ownerId = doc.id,
                    totalEarned = BigDecimal(doc.getDouble("totalEarned") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    totalSpent = BigDecimal(doc.getDouble("totalSpent") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    createdAt = doc.getTimestamp("createdAt")?.toDate()?.time ?: System.currentTimeMillis()
                )
            }
        } catch (e: Exception) {
            Log.e("CoinWallet", "Error fetching wallet by address: $address", e)
            null
        }
    }

    /**
     * Get balance (Firestore)
     */
    suspend fun getBalance(userId: String): BigDecimal {
        // A null wallet, whether absent or unreadable, yields zero at scale 8, so callers such as
        // sendCoins treat it as an empty balance.
        val wallet = getWalletByUserId(userId)
        return wallet?.balance ?: BigDecimal.ZERO.setScale(8, RoundingMode.HALF_UP)
    }

    /**
     * Get transaction history (Firestore)
     */
    fun getTransactionHistory(userId: String): Flow<List<CoinTransaction>> = flow {
        // A cold flow: each collector reruns every query and receives exactly one emission, either
        // the merged list or an empty list. The queries are keyed on auth.currentUser's uid and
        // address.
        try {
            val currentUser = auth.currentUser
            if (currentUser == null) {
                emit(emptyList())
                return@flow
            }

            // Look up the current user's wallet address first
            val walletDoc = firestore.collection(WALLETS_COLLECTION)
                .document(currentUser.uid)
                .get()
                .await()
            
            // With no address field this is an empty string, and the two address queries then
            // match on an empty string.
            val walletAddress = walletDoc.getString("address") ?: ""
            
            // Collect transactions
            val transactions = mutableListOf<CoinTransaction>()
            
            // Query transactions from user's wallet address
            val fromTransactions = firestore.collection(TRANSACTIONS_COLLECTION)
                .whereEqualTo("fromAddress", walletAddress)
                .get()
                .await()
            
            // A document whose fromAddress and toAddress both equal the wallet address comes back
            // from both queries; the distinctBy step below keeps a single copy. The three queries
            // are awaited one after another.
            val toTransactions = firestore.collection(TRANSACTIONS_COLLECTION)
                .whereEqualTo("toAddress", walletAddress)
                .get()
                .await()
            
            // Query by user ID (for topup and other transactions)
            val userTransactions = firestore.collection(TRANSACTIONS_COLLECTION)
                .whereEqualTo("userId", currentUser.uid)
                .get()
                .await()
            
            (fromTransactions.documents + toTransactions.documents).forEach { doc ->
                transactions.add(CoinTransaction(
                    id = doc.id,
                    fromAddress = doc.getString("fromAddress") ?: "",
                    toAddress = doc.getString("toAddress") ?: "",
                    amount = BigDecimal(doc.getDouble("amount") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    timestamp = doc.getTimestamp("createdAt")?.toDate()?.time ?: 0L,
                    status = TransactionStatus.SUCCESS,
                    fromUserHandle = doc.getString("fromUserEmail"),
                    toUserHandle = doc.getString("toUserEmail"),
                    memo = doc.getString("description")
                ))
            }
            
            // Add user ID transactions
            userTransactions.documents.forEach { doc ->
                transactions.add(CoinTransaction(
                    id = doc.id,
                    fromAddress = walletAddress,
                    toAddress = "System",
                    amount = BigDecimal(doc.getDouble("amount") ?: 0.0).setScale(8, RoundingMode.HALF_UP),
                    timestamp = doc.getTimestamp("createdAt")?.toDate()?.time ?: 0L,
                    status = TransactionStatus.SUCCESS,
                    fromUserHandle = doc.getString("userEmail"),
                    toUserHandle = "SpiderDesk",
                    memo = doc.getString("description")
                ))
            }

            // Remove duplicates by ID and sort
            val uniqueTransactions = transactions.distinctBy { it.id }
            // distinctBy keeps the first occurrence, and address-query documents are added first.
            // So an id also found by the userId query keeps its address-based mapping, not the
            // "System" one. Missing timestamps are 0L and sort last.
            val sortedTransactions = uniqueTransactions.sortedByDescending { it.timestamp }

            // The single emission, newest first.
            emit(sortedTransactions)
        } catch (e: Exception) {
            // A failure in any of the lookups discards everything and emits an empty history.
            Log.e("CoinWallet", "Error fetching transaction history", e)
            emit(emptyList())
        }
    }

    /**
     * Address validation (for display): starts with "Spider" and is at least 20 chars long
     */
    fun isValidAddress(address: String): Boolean {
        // Only the prefix and length are checked: "Spider" followed by 14 more characters passes,
        // while "SpiderABC" fails on length.
        return address.startsWith("Spider") && address.length >= 20
    }

    /**
     * Send coins: moves [amount] from the current user's wallet to the wallet at [toAddress] in one
     * transaction and records it in the transactions collection, so both histories show it.
     */
    suspend fun sendCoins(toAddress: String, amount: BigDecimal): Result<Unit> = runCatching {
        // Checks run in order and the first to fail throws. runCatching turns that into
        // Result.failure carrying the message, e.g. "Insufficient balance".
        val user = auth.currentUser ?: throw IllegalStateException("Not signed in")
        require(isValidAddress(toAddress)) { "Invalid address" }
        require(amount.signum() > 0) { "Enter an amount" }
        // This balance read happens outside the transaction; the balance is checked again inside
        // it against the value the transaction reads.
        require(amount <= getBalance(user.uid)) { "Insufficient balance" }
        val receiver = getWalletByAddress(toAddress) ?: throw IllegalArgumentException("No wallet with this address")
        // Rejects a transfer where the address resolves back to the sender's own wallet.
        require(receiver.ownerId != user.uid) { "This is your own address" }
        // The receiver's email comes from the users collection and is stored as null when that
        // field is absent.
        val receiverEmail = firestore.collection("users").document(receiver.ownerId).get().await().getString("email")
        val fromRef = firestore.collection(WALLETS_COLLECTION).document(user.uid)
        val toRef = firestore.collection(WALLETS_COLLECTION).document(receiver.ownerId)
        // Firestore numbers are stored as doubles here, so the BigDecimal amount is converted once
        // and used for every increment and the record.
        val value = amount.toDouble()
        // Firestore may rerun this lambda when read documents change. Reads must precede writes,
        // so the sender is read first. A failing require aborts the transaction so none of the
        // three writes apply.
        firestore.runTransaction { tx ->
            val sender = tx.get(fromRef)
            require((sender.getDouble("balance") ?: 0.0) >= value) { "Insufficient balance" }
            // Increments apply relative to the stored values, so sending 5 lowers balance by 5 and
            // raises totalSpent by 5 in one step.
            tx.update(fromRef, "balance", FieldValue.increment(-value), "totalSpent", FieldValue.increment(value))
            tx.update(toRef, "balance", FieldValue.increment(value), "totalEarned", FieldValue.increment(value))
            // document() with no argument creates a fresh id. The field names match those
            // getTransactionHistory reads, and createdAt is filled by the server at commit.
            tx.set(firestore.collection(TRANSACTIONS_COLLECTION).document(), mapOf(
                "fromAddress" to (sender.getString("address") ?: ""),
                "toAddress" to receiver.address,
                "amount" to value,
                "createdAt" to FieldValue.serverTimestamp(),
                "fromUserEmail" to user.email,
                "toUserEmail" to receiverEmail,
                "description" to "Transfer"
            ))
        }.await()
    }

    /**
     * Top-up request: an amount within the coin settings' limits, stored as pending.
     */
    suspend fun requestTopup(amount: Int, memo: String?): Result<Unit> = runCatching {
        // The settings read falls back to defaults on failure, so the limits are always available.
        val user = auth.currentUser ?: throw IllegalStateException("Not signed in")
        val settings = getSpiderCoinSettings()
        // The range is inclusive. With the fallback limits 10 and 10000, an amount of 5 fails with
        // the message "10 – 10000 SC".
        require(amount in settings.minTopup..settings.maxTopup) { "${settings.minTopup} – ${settings.maxTopup} ${settings.symbol}" }
        // add() generates the document id; the "pending" status string matches the default used
        // when reading requests back.
        firestore.collection(TOPUP_REQUESTS_COLLECTION).add(mapOf(
            "userId" to user.uid,
            "userEmail" to user.email,
            "amount" to amount,
            "memo" to memo,
            "status" to "pending",
            "createdAt" to FieldValue.serverTimestamp()
        )).await()
    }

    /**
     * The current user's top-up requests, newest first
     */
    suspend fun getTopupRequests(): List<TopupRequest> {
        // Without a signed-in user the list is empty and no query runs.
        val user = auth.currentUser ?: return emptyList()
        return try {
            // All of the user's requests are fetched and then sorted in memory by createdAt; a
            // missing amount reads as 0 and a missing timestamp as 0L, which sorts last.
            firestore.collection(TOPUP_REQUESTS_COLLECTION)
                .whereEqualTo("userId", user.uid)
                .get()
                .await()
                .documents
                .map { doc ->
                    TopupRequest(
                        id = doc.id,
                        amount = doc.getLong("amount")?.toInt() ?: 0,
                        status = doc.getString("status") ?: "pending",
                        memo = doc.getString("memo"),
                        createdAt = doc.getTimestamp("createdAt")?.toDate()?.time ?: 0L
                    )
                }
                .sortedByDescending { it.createdAt }
        } catch (e: Exception) {
            Log.e("CoinWallet", "Error fetching top-up requests", e)
            emptyList()
        }
    }

    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━
    // Settings-related functions
    // ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    /**
     * Get Spider Coin settings
     */
    suspend fun getSpiderCoinSettings(): SpiderCoinSettings {
        // Each field falls back on its own default when absent, and Long values are narrowed with
        // toInt().
        return try {
            val doc = firestore.collection("settings")
                .document("spiderCoin")
                .get()
                .await()
            
            if (doc.exists()) {
                SpiderCoinSettings(
                    name = doc.getString("name") ?: "Spider Coin",
                    symbol = doc.getString("symbol") ?: "SC",
                    exchangeRate = doc.getLong("exchangeRate")?.toInt() ?: 100,
                    minTopup = doc.getLong("minTopup")?.toInt() ?: 10,
                    maxTopup = doc.getLong("maxTopup")?.toInt() ?: 10000,
                    enabled = doc.getBoolean("enabled") ?: true,
                    rewardEnabled = doc.getBoolean("rewardEnabled") ?: true,
                    dailyReward = doc.getLong("dailyReward")?.toInt() ?: 5,
                    referralBonus = doc.getLong("referralBonus")?.toInt() ?: 50
                )
            } else {
                // A missing document and a failed read both produce the no-argument defaults, so
                // callers never see an exception.
                SpiderCoinSettings() // Default values
            }
        } catch (e: Exception) {
            Log.e("CoinWallet", "Error fetching spider coin settings", e)
            SpiderCoinSettings() // Default values
        }
    }

    /**
     * Apply referral bonus (Cloud Function)
     */
    suspend fun applyReferralBonus(referrerHandle: String): ReferralResult {
        return try {
            // The Functions instance for the named region is fetched on every call and invokes the
            // callable by name with the handle as its only argument.
            val functions = FirebaseFunctions.getInstance("asia-northeast3")
            val data = hashMapOf("referrerHandle" to referrerHandle)
            val result = functions
                .getHttpsCallable("applyReferralBonus")
                .call(data)
                .await()

            // Success requires a map reply whose success entry equals true; any other reply,
            // including a non-map, becomes a failure. bonus accepts any Number and defaults to 0.
            val resultData = result.data as? Map<*, *>
            if (resultData?.get("success") == true) {
                ReferralResult(
                    success = true,
                    bonus = (resultData["bonus"] as? Number)?.toInt() ?: 0,
                    message = null
                )
            } else {
                ReferralResult(
                    success = false,
                    bonus = 0,
                    message = resultData?.get("message") as? String ?: "Unknown error"
                )
            }
        } catch (e: Exception) {
            // Call or network errors are folded into a failed result whose message is the
            // exception's message, which may be null.
            Log.e("CoinWallet", "Error applying referral bonus", e)
            ReferralResult(
                success = false,
                bonus = 0,
                message = e.message
            )
        }
    }

    /**
     * Claim daily reward (Cloud Function)
     */
    suspend fun claimDailyReward(): DailyRewardResult {
        return try {
            // Called with no arguments; the server decides eligibility and amounts.
            val functions = FirebaseFunctions.getInstance("asia-northeast3")
            val result = functions
                .getHttpsCallable("claimDailyReward")
                .call()
                .await()

            // On success a missing streak defaults to 1 and a missing multiplier to 1; on failure
            // streak is 0 while the multiplier stays 1.
            val resultData = result.data as? Map<*, *>
            if (resultData?.get("success") == true) {
                DailyRewardResult(
                    success = true,
                    reward = (resultData["reward"] as? Number)?.toInt() ?: 0,
                    streak = (resultData["streak"] as? Number)?.toInt() ?: 1,
                    bonusMultiplier = (resultData["bonusMultiplier"] as? Number)?.toInt() ?: 1,
                    message = null
                )
            } else {
                DailyRewardResult(
                    success = false,
                    reward = 0,
                    streak = 0,
                    bonusMultiplier = 1,
                    message = resultData?.get("message") as? String ?: "Unknown error"
                )
            }
        } catch (e: Exception) {
            // Exceptions are logged and reported the same way as a server-side failure, differing
            // only in where the message comes from.
            Log.e("CoinWallet", "Error claiming daily reward", e)
            DailyRewardResult(
                success = false,
                reward = 0,
                streak = 0,
                bonusMultiplier = 1,
                message = e.message
            )
        }
    }
}
