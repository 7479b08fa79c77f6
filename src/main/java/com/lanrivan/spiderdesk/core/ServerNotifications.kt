/*
 * Sends a notification to the signed-in user through the Firebase callable function
 * "sendNotification", passing the user's uid along with the title, body and data map.
 */
package com.lanrivan.spiderdesk.core

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.tasks.await

object ServerNotifications {
    /**
     * 서버에서 본인에게 알림을 보내도록 요청합니다.
     */
    suspend fun sendToMe(
        title: String,
        body: String,
        data: Map<String, String> = emptyMap()
    ) {
        // With no signed-in user, it returns without calling the server.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        // await() suspends until the function responds and rethrows any call failure to the
        // caller.
        Firebase.functions.getHttpsCallable("sendNotification")
            .call(
                mapOf(
                    "uid" to uid,
                    "title" to title,
                    "body" to body,
                    "data" to data
                )
            )
            .await()
    }

}
