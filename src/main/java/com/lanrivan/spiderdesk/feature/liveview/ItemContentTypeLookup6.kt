package com.lanrivan.spiderdesk.feature.liveview

/**
 * Maps a grid index to the content type of the device at that position.
 */
private class ItemContentTypeLookup6(
    private val contentType: (DeviceInfo) -> Any?,
    private val items: List<DeviceInfo>
) : (Int) -> Any? {
    /**
     * A null from contentType passes through unchanged; index must be in range.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])

}
