package com.lanrivan.spiderdesk.feature.post.write

// Maps a lazy-list position to the content type of the item at that position.
internal fun VideoRowItemContentType(contentType: (Int) -> Any?, items: List<Int>): (Int) -> Any? =
  { index -> contentType(items[index]) }
