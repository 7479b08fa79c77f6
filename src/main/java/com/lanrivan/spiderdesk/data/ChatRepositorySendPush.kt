/*
 * Starts the push notification for a sent message in the caller's coroutine scope and returns a
 * Deferred, so the caller can await it or let it run alongside other work.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.auth.FirebaseUser
import com.lanrivan.spiderdesk.feature.chat.MessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal fun ChatRepository.sendPushAsync(scope: CoroutineScope, chatId: String, currentUser: FirebaseUser, userName: String, text: String, messageType: MessageType): Deferred<Unit> =
    scope.async {
        // The sender id comes from the Firebase user's uid, but the display name is the separate
        // userName argument. An exception here is held in the Deferred and rethrown on await.
        sendPushNotificationForMessage(
            chatId = chatId,
            senderId = currentUser.uid,
            senderName = userName,
            text = text,
            messageType = messageType
        )
    }
