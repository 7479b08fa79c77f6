package com.lanrivan.spiderdesk.ui.calendar

// Maps a grid index to the content type of the item at that index.
class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : kotlin.jvm.functions.Function1<Int, Any?> {
    /**
     * Items with equal content types can reuse each other's composition.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
