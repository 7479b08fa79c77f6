/*
 * Maps a list index to the content type of the file at that position; an index outside the list
 * throws.
 */
package com.lanrivan.spiderdesk.feature.report

class ItemContentTypeLambda(
    private val contentType: (ReportFile) -> Any?,
    private val items: List<ReportFile>,
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
