/*
 * Shows ten push-notification switches for the signed-in user, backed by a Firestore document in
 * "userSettings" whose id is the user's uid. On first composition a LaunchedEffect reads that
 * document's "pushNotifications" map into ten remembered Boolean states and then clears the
 * loading flag. Until then only a spinner is shown, so no switch can trigger a write before the
 * stored values arrive. Each switch sets its own state and calls saveSettings, which writes all
 * ten current values back as one nested map with merge.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSectionHeader
import com.lanrivan.spiderdesk.ui.components.InstaSwitchItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

@Composable
fun PushNotificationSettingsScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val firestore = FirebaseFirestore.getInstance()
    val auth = FirebaseAuth.getInstance()
    // With no signed-in user the function returns before drawing anything, including the screen
    // frame and its back action.
    val currentUser = auth.currentUser ?: return
    val uid = currentUser.uid

    // State for all notification preferences
    var noticeEnabled by remember { mutableStateOf(true) }
    // These starting values are also the fallbacks used by the load below. They stay on screen if
    // the document or its map is missing, or if the read fails.
    var friendRequestEnabled by remember { mutableStateOf(true) }
    var friendAcceptEnabled by remember { mutableStateOf(true) }
    var newPostEnabled by remember { mutableStateOf(true) }
    var replyEnabled by remember { mutableStateOf(true) }
    var chatMessageEnabled by remember { mutableStateOf(true) }
    var chatInviteEnabled by remember { mutableStateOf(true) }
    var likeEnabled by remember { mutableStateOf(true) }
    var subscriptionEnabled by remember { mutableStateOf(true) }
    // Motion alerts start off, unlike every other preference, and the load also falls back to
    // false for this key.
    var motionAlertEnabled by remember { mutableStateOf(false) }

    // Starts true so that the first frame shows the spinner rather than the default switch values.
    var isLoading by remember { mutableStateOf(true) }

    // Load Data from Firestore
    LaunchedEffect(uid) {
        // The effect is keyed on uid, so it runs again if the signed-in user changes; a missing
        // document leaves every default untouched.
        try {
            val doc = firestore.collection("userSettings").document(uid).get().await()
            if (doc.exists()) {
                // The safe cast yields null when the field is absent or is not a map, which skips
                // the whole block.
                val pushMap = doc.data?.get("pushNotifications") as? Map<*, *>
                if (pushMap != null) {
                    // Each key falls back on its own; a stored value that is not a Boolean, such
                    // as the string "false", counts as absent and gives the default.
                    noticeEnabled = (pushMap["notice"] as? Boolean) ?: true
                    friendRequestEnabled = (pushMap["friendRequest"] as? Boolean) ?: true
                    friendAcceptEnabled = (pushMap["friendAccept"] as? Boolean) ?: true
                    newPostEnabled = (pushMap["newPost"] as? Boolean) ?: true
                    replyEnabled = (pushMap["reply"] as? Boolean) ?: true
                    chatMessageEnabled = (pushMap["chatMessage"] as? Boolean) ?: true
                    chatInviteEnabled = (pushMap["chatInvite"] as? Boolean) ?: true
                    likeEnabled = (pushMap["like"] as? Boolean) ?: true
                    subscriptionEnabled = (pushMap["subscription"] as? Boolean) ?: true
                    motionAlertEnabled = (pushMap["motionAlert"] as? Boolean) ?: false
                }
            }
        } catch (e: Exception) {
            // A failed read is only logged, and the screen then shows the defaults. The next
            // toggle will store those defaults along with the changed value.
            e.printStackTrace()
        }
        // Reached after both a successful read and a caught failure, so the spinner always goes
        // away.
        isLoading = false
    }

    // Save Function
    fun saveSettings() {
        // Each call starts its own coroutine and writes all ten values, not just the switch that
        // changed.
        scope.launch {
            try {
                // Keys here must match the keys read in the load above, or a saved value will come
                // back as its default.
                val newData = mapOf(
                    "pushNotifications" to mapOf(
                        "notice" to noticeEnabled,
                        "friendRequest" to friendRequestEnabled,
                        "friendAccept" to friendAcceptEnabled,
                        "newPost" to newPostEnabled,
                        "reply" to replyEnabled,
                        "chatMessage" to chatMessageEnabled,
                        "chatInvite" to chatInviteEnabled,
                        "like" to likeEnabled,
                        "subscription" to subscriptionEnabled,
                        "motionAlert" to motionAlertEnabled
                    )
                )

                // Using SetOptions.merge() to update only the specific fields
                // This prevents overwriting other fields of the settings document
                firestore.collection("userSettings").document(uid)
                    .set(newData, SetOptions.merge())
                    .await()

            } catch (e: Exception) {
                // A failed write is only logged, and the switch keeps its new position. The screen
                // and the stored document can then differ until the next load.
                e.printStackTrace()
            }
        }
    }

    InstaScreen(
        title = "Push Notifications",
        onBack = onBack
    ) {
        // The spinner takes the place of the whole list, which is what keeps toggles from firing
        // during the load.
        if (isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            // The column scrolls because the four sections together can be taller than the screen.
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {

                // SECTION 1: SOCIAL
                InstaSectionHeader("SOCIAL")

                // Every switch follows the same order: it assigns the new value first and then
                // saves. This way the snapshot built in saveSettings includes the change.
                InstaSwitchItem("Friend Requests", friendRequestEnabled, {
                    friendRequestEnabled = it
                    saveSettings()
                }, subtitle = "When someone sends you a friend request")

                InstaDivider()

                InstaSwitchItem("Friend Accepted", friendAcceptEnabled, {
                    friendAcceptEnabled = it
                    saveSettings()
                }, subtitle = "When someone accepts your request")

                InstaDivider()

                InstaSwitchItem("Likes", likeEnabled, {
                    likeEnabled = it
                    saveSettings()
                }, subtitle = "When someone likes your post")

                InstaDivider()

                // "New Followers" is stored under the key "subscription".
                InstaSwitchItem("New Followers", subscriptionEnabled, {
                    subscriptionEnabled = it
                    saveSettings()
                }, subtitle = "When someone follows you")

                Spacer(modifier = Modifier.height(24.dp))

                // SECTION 2: POSTS
                InstaSectionHeader("POSTS")

                InstaSwitchItem("New Posts", newPostEnabled, {
                    newPostEnabled = it
                    saveSettings()
                }, subtitle = "From people you follow")

                InstaDivider()

                // "Comments" is stored under the key "reply".
                InstaSwitchItem("Comments", replyEnabled, {
                    replyEnabled = it
                    saveSettings()
                }, subtitle = "When someone comments on your post")

                Spacer(modifier = Modifier.height(24.dp))

                // SECTION 3: MESSAGES
                InstaSectionHeader("MESSAGES")

                InstaSwitchItem("Messages", chatMessageEnabled, {
                    chatMessageEnabled = it
                    saveSettings()
                }, subtitle = "When you receive a new message")

                InstaDivider()

                InstaSwitchItem("Group Invites", chatInviteEnabled, {
                    chatInviteEnabled = it
                    saveSettings()
                }, subtitle = "When you're invited to a group chat")

                Spacer(modifier = Modifier.height(24.dp))

                // SECTION 4: SYSTEM
                InstaSectionHeader("SYSTEM")

                // "Announcements" is stored under the key "notice".
                InstaSwitchItem("Announcements", noticeEnabled, {
                    noticeEnabled = it
                    saveSettings()
                }, subtitle = "App updates and news")

                InstaDivider()

                // This is the only switch that defaults to off, both before loading and when its
                // key is missing.
                InstaSwitchItem("Motion Alerts", motionAlertEnabled, {
                    motionAlertEnabled = it
                    saveSettings()
                }, subtitle = "When remote PC screen stops responding")

                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}
