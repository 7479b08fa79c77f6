/*
 * Turns a list index into the key of the file at that position; an index outside the list throws.
 */
package com.lanrivan.spiderdesk.feature.report

class ItemKeyLambda(
    private val key: (ReportFile) -> Any?,
    private val items: List<ReportFile>,
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
