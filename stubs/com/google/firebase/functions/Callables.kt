// Stand-in for Firebase Functions: the app's callables, run on the Firestore, Auth and Messaging replacements and the Storage files (<filesDir>/firebase-storage).
package com.google.firebase.functions

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import com.google.firebase.functions.FirebaseFunctionsException.Code
import com.google.firebase.messaging.MessagingDelivery
import java.io.File
import java.security.SecureRandom
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicLong

internal class Callables(private val app: FirebaseApp) {
    private val db get() = FirebaseFirestore.getInstance()
    private val storageRoot get() = File(app.applicationContext.filesDir, "firebase-storage")

    fun run(name: String, data: Any?): Any? {
        val args = data as? Map<*, *> ?: emptyMap<String, Any?>()
        return when (name) {
            "claimDailyReward" -> claimDailyReward()
            "applyReferralBonus" -> applyReferralBonus(args)
            "getSignedMediaUrl" -> getSignedMediaUrl(args)
            "generateUploadUrl" -> generateUploadUrl(args)
            "uploadChatMediaToCdn" -> uploadChatMediaToCdn(args)
            "optimizeAndUploadMedia" -> optimizeAndUploadMedia(args)
            "sendNotification" -> sendNotification(args)
            "sendBroadcastNotification" -> sendBroadcastNotification(args)
            else -> throw FirebaseFunctionsException("NOT_FOUND", Code.NOT_FOUND)
        }
    }

    private fun uid(): String = FirebaseAuth.getInstance().currentUser?.uid
        ?: throw FirebaseFunctionsException("The function must be called while authenticated.", Code.UNAUTHENTICATED)

    private fun text(args: Map<*, *>, key: String): String = (args[key] as? String)?.takeIf { it.isNotBlank() }
        ?: throw FirebaseFunctionsException("$key is required", Code.INVALID_ARGUMENT)

    private fun <T> Task<T>.now(): T {
        exception?.let { throw it }
        return result
    }

    // ── Spider Coin: wallets in spiderWallets/{uid}, history in spiderTransactions, settings in settings/spiderCoin ──

    private fun coinSettings() = db.collection("settings").document("spiderCoin").get().now()

    private fun rewardsOn(s: DocumentSnapshot) = s.getBoolean("enabled") != false && s.getBoolean("rewardEnabled") != false

    /** Adds [amount] to a wallet read in [tx], opening the wallet first if the user has none; the result is the wallet's address. */
    private fun credit(tx: Transaction, ref: DocumentReference, wallet: DocumentSnapshot, amount: Double, extra: Map<String, Any?> = emptyMap()): String {
        if (!wallet.exists()) {
            val address = "Spider" + String(CharArray(34) { ALNUM[random.nextInt(ALNUM.length)] })
            tx.set(ref, mapOf(
                "address" to address,
                "ownerId" to ref.id,
                "balance" to amount,
                "totalEarned" to amount,
                "totalSpent" to 0.0,
                "createdAt" to FieldValue.serverTimestamp(),
            ) + extra)
            return address
        }
        val more = extra.flatMap { listOf(it.key, it.value) }.toTypedArray()
        tx.update(ref, "balance", FieldValue.increment(amount), "totalEarned", FieldValue.increment(amount), *more)
        return wallet.getString("address") ?: ""
    }

    /** A credit is recorded as the app reads an incoming transaction: to the wallet's address, from the system. */
    private fun record(tx: Transaction, toAddress: String, toEmail: String?, type: String, amount: Double, description: String) {
        tx.set(db.collection("spiderTransactions").document(), mapOf(
            "fromAddress" to "System",
            "fromUserEmail" to "SpiderDesk",
            "toAddress" to toAddress,
            "toUserEmail" to toEmail,
            "type" to type,
            "amount" to amount,
            "description" to description,
            "createdAt" to FieldValue.serverTimestamp(),
        ))
    }

    private fun day(ms: Long) = (ms + TimeZone.getDefault().getOffset(ms)) / 86_400_000L

    /** Once per local day: the settings' dailyReward, doubled on every 7th day in a row. */
    private fun claimDailyReward(): Map<String, Any?> {
        val uid = uid()
        val settings = coinSettings()
        if (!rewardsOn(settings)) return mapOf("success" to false, "message" to "Daily rewards are turned off")
        val daily = settings.getLong("dailyReward") ?: 5L
        val walletRef = db.collection("spiderWallets").document(uid)
        val today = day(System.currentTimeMillis())
        return db.runTransaction { tx ->
            val wallet = tx.get(walletRef)
            val last = wallet.getTimestamp("lastDailyRewardAt")?.toDate()?.time?.let { day(it) }
            val previous = wallet.getLong("dailyStreak") ?: 0L
            if (last == today) {
                return@runTransaction mapOf("success" to false, "streak" to previous, "message" to "Already claimed today")
            }
            val streak = if (last == today - 1) previous + 1 else 1L
            val multiplier = if (streak % 7 == 0L) 2L else 1L
            val reward = daily * multiplier
            val address = credit(tx, walletRef, wallet, reward.toDouble(), mapOf("lastDailyRewardAt" to Timestamp.now(), "dailyStreak" to streak))
            record(tx, address, FirebaseAuth.getInstance().currentUser?.email, "daily_reward", reward.toDouble(), "Daily reward (day $streak)")
            mapOf("success" to true, "reward" to reward, "streak" to streak, "bonusMultiplier" to multiplier,
                "message" to "+$reward daily reward")
        }.now()
    }

    /** Credits the settings' referralBonus to the caller and to the user with that handle, once per caller. */
    private fun applyReferralBonus(args: Map<*, *>): Map<String, Any?> {
        val uid = uid()
        val handle = text(args, "referrerHandle").trim().removePrefix("@").lowercase()
        val settings = coinSettings()
        if (!rewardsOn(settings)) return mapOf("success" to false, "message" to "Referral rewards are turned off")
        val bonus = (settings.getLong("referralBonus") ?: 50L).toDouble()
        val referrer = db.collection("users").whereEqualTo("handleLower", handle).limit(1).get().now().documents.firstOrNull()
            ?: return mapOf("success" to false, "message" to "No user has the handle @$handle")
        if (referrer.id == uid) return mapOf("success" to false, "message" to "You cannot use your own referral code")
        val userRef = db.collection("users").document(uid)
        val mine = db.collection("spiderWallets").document(uid)
        val theirs = db.collection("spiderWallets").document(referrer.id)
        return db.runTransaction { tx ->
            if (tx.get(userRef).getString("referredBy") != null) {
                return@runTransaction mapOf("success" to false, "message" to "A referral bonus was already applied")
            }
            val myWallet = tx.get(mine)
            val theirWallet = tx.get(theirs)
            val myAddress = credit(tx, mine, myWallet, bonus)
            val theirAddress = credit(tx, theirs, theirWallet, bonus)
            tx.set(userRef, mapOf("referredBy" to referrer.id, "referredAt" to FieldValue.serverTimestamp()), SetOptions.merge())
            record(tx, myAddress, FirebaseAuth.getInstance().currentUser?.email, "referral_bonus", bonus, "Referral bonus (@$handle)")
            record(tx, theirAddress, referrer.getString("email"), "referral_bonus", bonus, "Referral bonus (invited a user)")
            mapOf("success" to true, "bonus" to bonus.toLong(), "referrerId" to referrer.id, "message" to "Referral bonus applied")
        }.now()
    }

    // ── Media: objects are files under <filesDir>/firebase-storage/<path>; their URLs are file:// URLs ──

    private fun objectFile(path: String): File {
        val root = storageRoot.canonicalFile
        val f = File(root, path.trimStart('/')).canonicalFile
        if (!f.path.startsWith(root.path + File.separator))
            throw FirebaseFunctionsException("Invalid object path: $path", Code.INVALID_ARGUMENT)
        return f
    }

    private fun url(f: File) = Uri.fromFile(f).toString()

    private fun safeName(name: String) = name.substringAfterLast('/').takeIf { it.isNotBlank() && it != ".." && it != "." }
        ?: throw FirebaseFunctionsException("Invalid file name: $name", Code.INVALID_ARGUMENT)

    private fun getSignedMediaUrl(args: Map<*, *>): Map<String, Any?> {
        uid()
        val f = objectFile(text(args, "objectKey"))
        if (!f.isFile) throw FirebaseFunctionsException("No object at ${args["objectKey"]}", Code.NOT_FOUND)
        return mapOf("url" to url(f), "expiresIn" to SIGNED_URL_SECONDS)
    }

    private fun generateUploadUrl(args: Map<*, *>): Map<String, Any?> {
        val uid = uid()
        text(args, "contentType")
        val f = objectFile("uploads/$uid/${System.currentTimeMillis()}_${safeName(text(args, "fileName"))}")
        return mapOf("uploadUrl" to UploadEndpoint.urlFor(f), "downloadUrl" to url(f))
    }

    /** One upload instruction per file, under chat_<mediaKey>/<chatId>/<messageId>/. */
    private fun uploadChatMediaToCdn(args: Map<*, *>): Map<String, Any?> {
        uid()
        val chatId = safeName(text(args, "chatId"))
        val messageId = safeName((args["messageId"] as? String)?.takeIf { it.isNotBlank() } ?: "temp")
        val out = LinkedHashMap<String, Any?>()
        val all = ArrayList<Map<String, Any?>>()
        for (key in listOf("images", "videos", "audios", "documents")) {
            val files = args[key] as? List<*> ?: continue
            out[key] = files.map { entry ->
                val e = entry as? Map<*, *> ?: throw FirebaseFunctionsException("$key entries must be objects", Code.INVALID_ARGUMENT)
                val name = safeName(text(e, "fileName"))
                val f = objectFile("chat_$key/$chatId/$messageId/$name")
                mapOf("fileName" to name, "contentType" to e["contentType"], "uploadUrl" to UploadEndpoint.urlFor(f), "downloadUrl" to url(f))
                    .also { all.add(it) }
            }
        }
        if (all.isEmpty()) throw FirebaseFunctionsException("No media files given", Code.INVALID_ARGUMENT)
        out["uploadInstructions"] = all
        return out
    }

    /** Publishes stored objects (given by their download URLs) under cdn/<chatId>/<messageId>/ and returns the new URLs. */
    private fun optimizeAndUploadMedia(args: Map<*, *>): Map<String, Any?> {
        uid()
        val chatId = safeName(text(args, "chatId"))
        val messageId = safeName(text(args, "messageId"))
        val urls = (args["mediaUrls"] as? List<*>)?.takeIf { it.isNotEmpty() }
            ?: throw FirebaseFunctionsException("mediaUrls is required", Code.INVALID_ARGUMENT)
        val cdnUrls = urls.mapIndexed { i, u ->
            val src = storedFile(u as? String ?: "")
                ?: throw FirebaseFunctionsException("Not a stored object: $u", Code.NOT_FOUND)
            val dest = objectFile("cdn/$chatId/$messageId/${i}_${src.name}")
            dest.parentFile?.mkdirs()
            src.copyTo(dest, overwrite = true)
            url(dest)
        }
        return mapOf("cdnUrls" to cdnUrls)
    }

    private fun storedFile(url: String): File? {
        val uri = Uri.parse(url)
        val path = when (uri.scheme) {
            "file" -> uri.path?.let { File(it).canonicalPath.removePrefix(storageRoot.canonicalPath + File.separator) }
                ?.takeIf { !it.startsWith(File.separator) }
            "gs" -> uri.path?.takeIf { uri.authority == app.options.storageBucket }
            else -> null
        } ?: return null
        return objectFile(path).takeIf { it.isFile }
    }

    // ── Notifications: a notifications document for the user, and a message to each of the user's devices ──

    /**
     * Writes the user's notifications document and hands the message to each of the user's devices
     * (the token documents under users/{uid}/fcmTokens); only this install's token can take it here.
     * Returns the document id, the token count and how many took it.
     */
    private fun deliver(uid: String, title: String, body: String, data: Map<*, *>, imageUrl: String?): Triple<String, Int, Int> {
        val payload = data.entries.associate { it.key.toString() to it.value.toString() }
        val doc = mutableMapOf<String, Any?>(
            "userId" to uid,
            "title" to title,
            "body" to body,
            "desc" to body,
            "type" to (payload["type"] ?: "info"),
            "data" to payload,
            "read" to false,
            "createdAt" to FieldValue.serverTimestamp(),
        )
        if (imageUrl != null) doc["imageUrl"] = imageUrl
        val id = db.collection("notifications").add(doc).now().id
        val tokens = db.collection("users").document(uid).collection("fcmTokens").get().now().map { it.id }
        val sent = tokens.count { runCatching { MessagingDelivery.deliver(it, payload, title, body) }.getOrDefault(false) }
        return Triple(id, tokens.size, sent)
    }

    private fun sendNotification(args: Map<*, *>): Map<String, Any?> {
        uid()
        val target = text(args, "uid")
        val (id, tokens, sent) = deliver(target, args["title"] as? String ?: "", args["body"] as? String ?: "", args["data"] as? Map<*, *> ?: emptyMap<String, Any>(), null)
        return mapOf("ok" to true, "id" to messageIds.incrementAndGet(), "notificationId" to id,
            "tokensCount" to tokens, "sentCount" to sent, "failedCount" to tokens - sent)
    }

    /** Targets every user, the given ids, or the users matching the segment (country, days since sign-up, premium). */
    private fun sendBroadcastNotification(args: Map<*, *>): Map<String, Any?> {
        uid()
        val title = text(args, "title")
        val targets: List<String> = when (val type = args["targetType"]) {
            "all" -> db.collection("users").get().now().map { it.id }
            "specific" -> (args["targetIds"] as? List<*>)?.filterIsInstance<String>()?.distinct() ?: emptyList()
            "segment" -> {
                val seg = args["segment"] as? Map<*, *> ?: emptyMap<String, Any>()
                val now = System.currentTimeMillis()
                db.collection("users").get().now().filter { u ->
                    val days = u.get("createdAt")?.let { (it as? Timestamp)?.toDate()?.time }?.let { (now - it) / 86_400_000L }
                    val premium = seg["isPremium"]?.let {
                        val sub = db.collection("subscriptions").document(u.id).get().now()
                        (sub.getString("status") == "active" && sub.getBoolean("isTrial") != true) == it
                    } ?: true
                    (seg["country"]?.let { it == u.get("country") } ?: true) &&
                        (seg["minDays"]?.let { days != null && days >= (it as Number).toLong() } ?: true) &&
                        (seg["maxDays"]?.let { days != null && days <= (it as Number).toLong() } ?: true) &&
                        premium
                }.map { it.id }
            }
            else -> throw FirebaseFunctionsException("Unknown targetType: $type", Code.INVALID_ARGUMENT)
        }
        val body = args["body"] as? String ?: ""
        val data = args["data"] as? Map<*, *> ?: emptyMap<String, Any>()
        val results = targets.map { deliver(it, title, body, data, args["imageUrl"] as? String) }
        return mapOf("ok" to true, "totalTargets" to targets.size, "totalSent" to results.sumOf { it.third },
            "totalFailed" to results.sumOf { it.second - it.third },
            "message" to "Sent to ${targets.size} users")
    }

    private companion object {
        const val ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        const val SIGNED_URL_SECONDS = 600
        val random = SecureRandom()
        val messageIds = AtomicLong(System.currentTimeMillis())
    }
}
