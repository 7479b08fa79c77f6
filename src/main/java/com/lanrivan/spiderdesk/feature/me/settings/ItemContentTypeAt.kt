/*
 * Maps a list index to the content type computed for the item there.
 */
package com.lanrivan.spiderdesk.feature.me.settings

class ItemContentTypeAt(
    private val contentType: ((PaymentItem?) -> Any?),
    private val items: List<PaymentItem>,
) : Function1<Int, Any?> {

    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
