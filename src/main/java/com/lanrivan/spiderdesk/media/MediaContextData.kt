package com.lanrivan.spiderdesk.media

/**
 * 직렬화용 MediaContext 데이터
 */
data class MediaContextData(
    val type: String = "",
    val contextId: String = "",
    val category: String? = null,
    val subcategory: String? = null,
    val parentId: String? = null
)
