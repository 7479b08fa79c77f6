package com.lanrivan.spiderdesk.ui.components.media

/**
 * Extension function to convert URL strings to MediaEntry objects
 */
suspend fun List<String>.toMediaEntries(converter: MediaEntryConverter): List<MediaEntry> {
    // The conversion work and any suspension happen in the converter.
    return converter.convertToMediaEntries(this)
}

/**
 * Extension function to create MediaEntry from single URL
 */
suspend fun String.toMediaEntry(converter: MediaEntryConverter): MediaEntry? {
    return converter.convertToMediaEntry(this)
}
