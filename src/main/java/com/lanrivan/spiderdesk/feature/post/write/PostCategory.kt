package com.lanrivan.spiderdesk.feature.post.write

/** What the legacy writer posts: a story, or a market listing with a price. */
enum class PostCategory { STORY, MARKET }
