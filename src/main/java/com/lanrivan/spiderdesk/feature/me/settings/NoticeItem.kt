/*
 * Holds one notice; every field has a default, so NoticeItem() gives an empty, unpinned notice of
 * type "Notice".
 */
package com.lanrivan.spiderdesk.feature.me.settings

data class NoticeItem(
    val id: String = "",
    val title: String = "",
    val type: String = "Notice",
    val date: String = "",
    val content: String = "",
    val isPinned: Boolean = false
)
