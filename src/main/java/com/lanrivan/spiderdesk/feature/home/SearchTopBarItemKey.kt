package com.lanrivan.spiderdesk.feature.home

// Maps a lazy list index to the key of the item at that index.
internal class SearchTopBarItemKey(
	private val key: (String) -> Any,
	private val items: List<String>,
) : (Int) -> Any {
	/**
	 * Looks up the key by position, so index must lie within items or the list access throws.
	 */
	override fun invoke(index: Int): Any = key.invoke(items[index])
}
