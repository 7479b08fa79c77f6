package com.lanrivan.spiderdesk.feature.post

class PostCardListItemType(
    private val items: List<Thumb>,
) : (Int) -> Any? {
    // Items share no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here rather than returning null.
        items[index]
        return null
    }
}
