package com.lanrivan.spiderdesk.feature.post.write

// Default content type for video row items: no specific type.
internal val VideoRowDefaultContentType: (Any?) -> Any? = { null }
