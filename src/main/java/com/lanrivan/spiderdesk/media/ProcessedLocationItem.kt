/*
 * Processed location: its data, map and thumbnail URLs, and original versus compressed size.
 */
package com.lanrivan.spiderdesk.media

data class ProcessedLocationItem(
    val locationData: LocationData,
    val mapImageUrl: String,
    val thumbnailUrl: String,
    val originalSize: Long,
    val compressedSize: Long
)
