package com.lanrivan.spiderdesk.feature.home

// Maps a lazy list index to the content type of the item at that index.
internal class SearchTopBarItemContentType(
	private val contentType: (String) -> Any?,
	private val items: List<String>,
) : (Int) -> Any? {
	/**
	 * A null content type is passed through; index must lie within items.
	 */
	override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
