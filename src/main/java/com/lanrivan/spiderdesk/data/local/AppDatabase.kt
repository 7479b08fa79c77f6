package com.lanrivan.spiderdesk.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lanrivan.spiderdesk.data.local.dao.ChatRoomDao
import com.lanrivan.spiderdesk.data.local.dao.MessageDao
import com.lanrivan.spiderdesk.data.local.dao.PostDao
import com.lanrivan.spiderdesk.data.local.dao.UserProfileDao
import com.lanrivan.spiderdesk.data.local.entities.CachedChatRoom
import com.lanrivan.spiderdesk.data.local.entities.CachedMessage
import com.lanrivan.spiderdesk.data.local.entities.CachedPost
import com.lanrivan.spiderdesk.data.local.entities.CachedUserProfile

/**
 * Local cache of messages, chat rooms, posts and user profiles. One instance per process.
 */
@Database(
    entities = [CachedMessage::class, CachedChatRoom::class, CachedPost::class, CachedUserProfile::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
    abstract fun chatRoomDao(): ChatRoomDao
    abstract fun postDao(): PostDao
    abstract fun userProfileDao(): UserProfileDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "spiderdesk_cache.db")
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
