/*
 * Supplies the Room database and its DAOs to the singleton graph, with every DAO read from the
 * single database instance.
 */
package com.lanrivan.spiderdesk.di

import android.content.Context

import com.lanrivan.spiderdesk.data.local.AppDatabase
import com.lanrivan.spiderdesk.data.local.dao.ChatRoomDao
import com.lanrivan.spiderdesk.data.local.dao.MessageDao
import com.lanrivan.spiderdesk.data.local.dao.PostDao

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Scoped as a singleton, so the whole process shares one database object and its connection
     * pool.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        return AppDatabase.getDatabase(context)
    }

    /**
     * DAO providers are unscoped, so each injection calls the accessor again. Every call still
     * goes through the one singleton AppDatabase.
     */
    @Provides
    fun provideMessageDao(database: AppDatabase): MessageDao {
        return database.messageDao()
    }

    @Provides
    fun provideChatRoomDao(database: AppDatabase): ChatRoomDao {
        return database.chatRoomDao()
    }

    @Provides
    fun providePostDao(database: AppDatabase): PostDao {
        return database.postDao()
    }
}
