/*
 * One release entry whose fields all have defaults, with type starting as Patch.
 */
package com.lanrivan.spiderdesk.feature.me.settings

data class ReleaseItem(
    val id: String = "",
    val version: String = "",
    val type: String = "Patch",
    val date: String = "",
    val content: String = ""
)
