package com.lanrivan.spiderdesk.media

import com.lanrivan.spiderdesk.data.model.PostCategory

/**
 * 미디어 업로드 시 사용하는 컨텍스트 정보
 */
data class MediaContext(
    val type: ContextType,
    val contextId: String,
    val category: PostCategory? = null,
    val subcategory: String? = null,
    val visibility: MediaVisibility = MediaVisibility.PUBLIC,
    val metadata: Map<String, Any> = emptyMap()
)
