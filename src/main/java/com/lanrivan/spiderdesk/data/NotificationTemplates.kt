/*
 * Maps each NotificationEvent subtype to a Korean title and body plus a string-only data map with
 * a "route" key, adding postId, commentId or userName where the event carries them. The when is
 * used as an expression with no else branch, so every subtype needs its own case. Built is the
 * result that NotificationSender hands to the repository.
 */
package com.lanrivan.spiderdesk.data

object NotificationTemplates {

    // 발송할 제목, 본문, data 페이로드(문자열 키/값)
    data class Built(
        val title: String,
        val body: String,
        val data: Map<String, String>
    )

    // 이벤트 종류별 알림 문구와 이동 경로 생성
    fun build(event: NotificationEvent): Built = when (event) {
        is NotificationEvent.Welcome -> {
            // A null, empty or whitespace-only nickname falls back to the plain greeting, so " "
            // gives "환영합니다!" while "abc" gives "환영합니다, abc님!".
            val title =
                if (event.nickname.isNullOrBlank()) "환영합니다!"
                else "환영합니다, ${event.nickname}님!"
            // Welcome carries no id, so its data holds only the route.
            Built(
                title = title,
                body = "오늘부터 투데이톡을 시작해보세요.",
                data = mapOf("route" to "me")
            )
        }

        is NotificationEvent.Subscribed -> Built(
            title = "${event.actorName}님이 당신을 구독하기 시작했어요",
            body = "프로필을 확인해보세요.",
            data = mapOf("route" to "profile", "userName" to event.actorName)
        )

        is NotificationEvent.Friended -> Built(
            title = "${event.actorName}님과 친구가 되었어요",
            body = "이제 서로의 활동을 더 쉽게 볼 수 있어요.",
            data = mapOf("route" to "friends")
        )

        is NotificationEvent.Comment -> Built(
            title = "새 댓글이 달렸어요",
            body = "${event.actorName}: ${event.snippet}",
            data = mapOf("route" to "post", "postId" to event.postId)
        )

        is NotificationEvent.Reply -> Built(
            title = "내 댓글에 답글이 달렸어요",
            body = "${event.actorName}: ${event.snippet}",
            data = mapOf(
                "route" to "post",
                "postId" to event.postId,
                "commentId" to event.parentCommentId
            )
        )

        is NotificationEvent.FolloweePosted -> Built(
            title = "${event.actorName}님이 새 글을 올렸어요",
            body = event.postTitle,
            data = mapOf("route" to "post", "postId" to event.postId)
        )

        is NotificationEvent.Mention -> Built(
            title = "${event.actorName}님이 당신을 멘션했어요",
            body = event.snippet,
            data = mapOf("route" to "post", "postId" to event.postId)
        )
    }
}
