/*
 * Maps a list index to its date's content type by calling contentType(items[index]).
 */
package com.lanrivan.spiderdesk.feature.report

internal class DateSelectorContentTypeLambda(
	private val contentType: (item: String) -> Any,
	private val items: List<String>
) : Function1<Int, Any> {
	override fun invoke(index: Int) = contentType(items[index])
}
