package com.lanrivan.spiderdesk.feature.post.write

// Maps a lazy-list position to the key of the item at that position.
internal fun VideoRowItemKey(key: (Int) -> Any?, items: List<Int>): (Int) -> Any? =
  { index -> key(items[index]) }
