/*
 * Models each kind of notification event as a closed set of data classes. Each subclass passes a
 * fixed code string to the base and carries only the actor, post and text fields its event needs.
 * Because the class is sealed, a `when` over it can cover every case.
 */
package com.lanrivan.spiderdesk.data

/**
 * 通知事件类型
 *
 * 每种事件带一个 [code] 标识事件类型,以及 actorName / snippet 等动态字段。
 */
sealed class NotificationEvent(val code: String) {

    /**
     * Welcome is the only event without an actorName; nickname may be null.
     */
    data class Welcome(
        val nickname: String? = null,
    ) : NotificationEvent("welcome")

    data class Friended(
        val actorName: String,
    ) : NotificationEvent("friended")

    data class Subscribed(
        val actorName: String,
    ) : NotificationEvent("subscribed")

    data class FolloweePosted(
        val actorName: String,
        val postId: String,
        val postTitle: String,
    ) : NotificationEvent("followee_posted")

    data class Comment(
        val actorName: String,
        val postId: String,
        val snippet: String,
    ) : NotificationEvent("comment")

    /**
     * Only Reply also carries parentCommentId, which identifies the comment being answered.
     */
    data class Reply(
        val actorName: String,
        val postId: String,
        val parentCommentId: String,
        val snippet: String,
    ) : NotificationEvent("reply")

    data class Mention(
        val actorName: String,
        val postId: String,
        val snippet: String,
    ) : NotificationEvent("mention")
}
