/*
 * Returns contentType for the log entry at the given index; an index outside items throws.
 */
package com.lanrivan.spiderdesk.feature.report

internal class ReportLogContentTypeLambda(
	private val contentType: (item: ReportLogEntry) -> Any,
	private val items: List<ReportLogEntry>
) : Function1<Int, Any> {
	override fun invoke(index: Int) = contentType(items[index])
}
