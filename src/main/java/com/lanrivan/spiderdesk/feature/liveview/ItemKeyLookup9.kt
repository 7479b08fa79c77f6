package com.lanrivan.spiderdesk.feature.liveview

/**
 * Maps a grid index to the key of the device at that position.
 */
private class ItemKeyLookup9(
    private val key: (DeviceInfo) -> Any,
    private val items: List<DeviceInfo>
) : (Int) -> Any {
    /**
     * Index must be within items, or the list access throws.
     */
    override fun invoke(index: Int): Any = key(items[index])

}
