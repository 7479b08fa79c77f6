/*
 * Turns an index into the key of the date at that position, using key(items[index]).
 */
package com.lanrivan.spiderdesk.feature.report

internal class DateSelectorKeyLambda(
	private val key: (item: String) -> Any,
	private val items: List<String>
) : Function1<Int, Any> {
	override fun invoke(index: Int) = key(items[index])
}
