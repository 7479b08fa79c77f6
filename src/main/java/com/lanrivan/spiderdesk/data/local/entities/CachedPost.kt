/*
 * Defines the Room row for a locally cached post, stored in table cached_posts with id as the
 * primary key. The nested Converters, registered on the entity through @TypeConverters, turn each
 * List<String> and List<Long> field into a JSON text column on write and back on read using
 * kotlinx.serialization. cachedAt defaults to the current wall-clock time in milliseconds whenever
 * a row object is built without it.
 */
package com.lanrivan.spiderdesk.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * timePosted is stored under the column name timestamp, so raw SQL queries have to use that name
 * and not the property name.
 */
@Entity(tableName = "cached_posts")
@TypeConverters(CachedPost.Converters::class)
data class CachedPost(
    @PrimaryKey val id: String,
    val userId: String,
    val handler: String? = null,
    val authorName: String? = null,
    val authorPhotoUrl: String? = null,
    val country: String? = null,
    val content: String,
    val isPublic: Boolean = true,
    val hashtags: List<String> = emptyList(),
    val category: String? = null,
    @ColumnInfo(name = "timestamp") val timePosted: Long? = null, // Unix timestamp in milliseconds
    val imageUrls: List<String> = emptyList(),
    val imageThumbUrls: List<String> = emptyList(),
    val videoUrls: List<String> = emptyList(),
    val videoThumbUrls: List<String> = emptyList(),
    val videoDurations: List<Long> = emptyList(),
    val audioUrls: List<String> = emptyList(),
    val docUrls: List<String> = emptyList(),
    val likeCount: Int? = 0,
    val commentCount: Int? = 0,
    val viewCount: Int? = 0,
    val likedByMe: Boolean? = false,
    val cachedAt: Long = System.currentTimeMillis()
) {
    // Encodes and decodes list columns as JSON strings
    class Converters {
        @TypeConverter
        fun fromStringList(value: List<String>): String {
            return Json.encodeToString(value)
        }

        @TypeConverter
        fun toStringList(value: String): List<String> {
            // Decoding throws if the stored text is not a JSON array of strings, while an empty
            // list round-trips as [].
            return Json.decodeFromString(value)
        }

        @TypeConverter
        fun fromLongList(value: List<Long>): String {
            return Json.encodeToString(value)
        }

        @TypeConverter
        fun toLongList(value: String): List<Long> {
            return Json.decodeFromString(value)
        }
    }
}
