/*
 * Sends a push notification through the repository to all users, a filtered segment or listed user
 * IDs, reading every form field from Compose state holders. It raises the sending flag and clears
 * the result first. It then builds an optional data payload and dispatches on the target type.
 * Finally it writes a success or failure summary back into the result state and lowers the flag.
 * The UI shares these state objects, so the button label and result text change as the suspend
 * call progresses.
 */
package com.lanrivan.spiderdesk.ui.admin

import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.BroadcastNotificationRepository
import com.lanrivan.spiderdesk.data.SegmentFilter

private suspend fun sendBroadcastNotification(
    repository: BroadcastNotificationRepository,
    sending: MutableState<Boolean>,
    resultMessage: MutableState<String?>,
    routeType: MutableState<String>,
    eventId: MutableState<String>,
    promoCode: MutableState<String>,
    targetType: MutableState<String>,
    title: MutableState<String>,
    body: MutableState<String>,
    imageUrl: MutableState<String>,
    filterCountry: MutableState<String>,
    filterMinDays: MutableState<String>,
    filterMaxDays: MutableState<String>,
    filterPremiumOnly: MutableState<Boolean>,
    specificUserIds: MutableState<String>
) {
    sending.value = true
    resultMessage.value = null

    // Blank fields are left out, and if none remain the map becomes null, so the repository
    // receives no data rather than an empty map.
    val dataPayload = mutableMapOf<String, String>().apply {
        if (routeType.value.isNotBlank()) put("route", routeType.value)
        if (eventId.value.isNotBlank()) put("eventId", eventId.value)
        if (promoCode.value.isNotBlank()) put("promoCode", promoCode.value)
    }.takeIf { it.isNotEmpty() }

    val result = when (targetType.value) {
        "all" -> {
            repository.sendToAllUsers(
                title = title.value,
                body = body.value,
                imageUrl = imageUrl.value.takeIf { it.isNotBlank() },
                data = dataPayload
            )
        }

        "segment" -> {
            val filter = SegmentFilter(
                country = filterCountry.value.takeIf { it.isNotBlank() },
                minDays = filterMinDays.value.toIntOrNull(),
                maxDays = filterMaxDays.value.toIntOrNull(),
                isPremium = filterPremiumOnly.value.takeIf { it }
            )
            repository.sendToSegment(
                segment = filter,
                title = title.value,
                body = body.value,
                imageUrl = imageUrl.value.takeIf { it.isNotBlank() },
                data = dataPayload
            )
        }

        "specific" -> {
            // For example, " a, ,b " splits, trims and drops blanks to give [a, b].
            val userIds = specificUserIds.value.split(",").map { it.trim() }.filter { it.isNotBlank() }
            repository.sendToSpecificUsers(
                userIds = userIds,
                title = title.value,
                body = body.value,
                imageUrl = imageUrl.value.takeIf { it.isNotBlank() },
                data = dataPayload
            )
        }

        else -> Result.failure(Exception("Invalid target type"))
    }

    result.fold(
        onSuccess = { broadcastResult ->
            resultMessage.value =
                "✅ ${broadcastResult.message}\n대상: ${broadcastResult.totalTargets}명\n성공: ${broadcastResult.totalSent}명\n실패: ${broadcastResult.totalFailed}명"
        },
        onFailure = { error ->
            resultMessage.value = "❌ 전송 실패: ${error.message}"
        }
    )

    sending.value = false
}
