/*
 * Keeps this device's FCM registration token recorded in Firestore at
 * users/{uid}/fcmTokens/{token}, using the SharedPreferences file "fcm" for local state. When no
 * user is signed in, a token is parked under a single pending key. Once a user exists,
 * attachAndSync, handleNewToken or syncIfPending writes the token and records it as that uid's
 * last synced token. detachOnLogout reads the current user, so it has to run before sign-out. The
 * companion offers static helpers built on the default Firebase instances.
 */
package com.lanrivan.spiderdesk.fcm

import android.content.Context
import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class FcmTokenManager(
    private val context: Context,
    private val auth: FirebaseAuth,
    private val db: FirebaseFirestore,
    private val messaging: FirebaseMessaging = FirebaseMessaging.getInstance()
) {
    /**
     * Holds one shared pending_token, not one per user, plus one last_synced_token entry per uid.
     */
    private val prefs = context.getSharedPreferences("fcm", Context.MODE_PRIVATE)

    /** Garante que o token atual seja salvo/migrado para o uid logado. */
    suspend fun attachAndSync() {
        val uid = auth.currentUser?.uid
        // A failed token fetch becomes null instead of throwing, so a signed-in caller just skips
        // the write.
        val token = runCatching { messaging.token.await() }.getOrNull()

        if (uid == null) {
            // guarda como “pendente” para reconciliar após login
            if (!token.isNullOrBlank()) savePendingToken(token)
            return
        }

        // se logado, salva/atualiza sob users/{uid}
        if (token != null) {
            // The remote write comes first. If it throws, the exception propagates, and the
            // pending token and last-synced entry stay unchanged for a later retry.
            upsertToken(uid, token)
            prefs.edit()
                .putString(keyLast(uid), token)
                .remove(KEY_PENDING_TOKEN)
                .apply()
        }
    }

    /** Registra um token novo; sem usuário logado, guarda como pendente. */
    suspend fun handleNewToken(newToken: String) {
        val uid = auth.currentUser?.uid
        if (uid == null) {
            // A newer pending token overwrites any earlier one, so only the latest is kept.
            savePendingToken(newToken)
            return
        }
        upsertToken(uid, newToken)
        prefs.edit()
            .putString(keyLast(uid), newToken)
            .remove(KEY_PENDING_TOKEN)
            .apply()
    }

    /** Envia o token pendente, se houver, para o usuário logado. */
    suspend fun syncIfPending() {
        val uid = auth.currentUser?.uid ?: return
        // Example: a token arrives while signed out and is saved as pending. After login, this
        // call writes it under the new uid and then clears the pending key.
        val pending = prefs.getString(KEY_PENDING_TOKEN, null) ?: return
        upsertToken(uid, pending)
        prefs.edit()
            .putString(keyLast(uid), pending)
            .remove(KEY_PENDING_TOKEN)
            .apply()
    }

    /** Remove o token atual do usuário logado e limpa o último token sincronizado. */
    suspend fun detachOnLogout() {
        val uid = auth.currentUser?.uid ?: return
        // If the current token can't be fetched, only the local record is cleared. The Firestore
        // document is left in place.
        val token = runCatching { messaging.token.await() }.getOrNull() ?: run {
            prefs.edit().remove(keyLast(uid)).apply()
            return
        }
        try {
            db.collection("users").document(uid)
                .collection("fcmTokens")
                .document(token)
                .delete()
                .await()
        } catch (e: Throwable) {
            // A failed delete is only logged, so the local key below is still removed and logout
            // is not blocked.
            Log.w("FCM", "detachOnLogout failed", e)
        }
        prefs.edit().remove(keyLast(uid)).apply()
    }

    // --- util
    private suspend fun upsertToken(uid: String, token: String) = withContext(Dispatchers.IO) {
        val now = Timestamp.now()
        val ref = db.collection("users")
            .document(uid)
            .collection("fcmTokens")
            .document(token)

        ref.set(
            mapOf(
                "createdAt" to now,
                "platform" to "android"
            ),
            SetOptions.merge()
        ).await()
    }

    private fun savePendingToken(token: String) {
        prefs.edit().putString(KEY_PENDING_TOKEN, token).apply()
    }

    /**
     * For example, uid "abc" gives the key "last_synced_token_abc".
     */
    private fun keyLast(uid: String) = "last_synced_token_$uid"

    suspend fun touchLastSeen() {
    }

    companion object {
        private const val KEY_PENDING_TOKEN = "pending_token"

        // Grava o token atual sob users/{uid}/fcmTokens sem aguardar a escrita
        suspend fun registerCurrentToken() {
            val auth = FirebaseAuth.getInstance()
            val uid = auth.currentUser?.uid ?: return
            val token = com.google.firebase.ktx.Firebase.messaging.token.await()

            com.google.firebase.ktx.Firebase.firestore
                .collection("users").document(uid)
                .collection("fcmTokens").document(token)
                .set(mapOf("createdAt" to FieldValue.serverTimestamp()), SetOptions.merge())
        }

        // Apaga o token atual de users/{uid}/fcmTokens sem aguardar a exclusão
        suspend fun unregisterCurrentToken() {
            val auth = FirebaseAuth.getInstance()
            val uid = auth.currentUser?.uid ?: return
            val token = com.google.firebase.ktx.Firebase.messaging.token.await()

            com.google.firebase.ktx.Firebase.firestore
                .collection("users").document(uid)
                .collection("fcmTokens").document(token)
                .delete()
        }

        suspend fun attachAndSync(ctx: Context) {
            // Builds a throwaway manager from the default Firebase instances, so callers only need
            // a Context.
            FcmTokenManager(
                ctx,
                FirebaseAuth.getInstance(),
                FirebaseFirestore.getInstance(),
                FirebaseMessaging.getInstance()
            ).attachAndSync()
        }
    }
}
