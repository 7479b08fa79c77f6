/*
 * Turns an index into the key of the log entry at that position, using key(items[index]).
 */
package com.lanrivan.spiderdesk.feature.report

internal class ReportLogKeyLambda(
	private val key: (item: ReportLogEntry) -> Any,
	private val items: List<ReportLogEntry>
) : Function1<Int, Any> {
	override fun invoke(index: Int) = key(items[index])
}
