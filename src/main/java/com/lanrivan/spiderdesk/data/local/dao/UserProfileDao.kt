/*
 * Room data-access interface for cached user profiles keyed by uid, offering a one-shot or Flow
 * lookup, a REPLACE upsert and a delete by uid. The Flow emits null while no row exists for that
 * uid.
 */
package com.lanrivan.spiderdesk.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lanrivan.spiderdesk.data.local.entities.CachedUserProfile
import kotlinx.coroutines.flow.Flow

@Dao
interface UserProfileDao {

    @Query("SELECT * FROM cached_user_profiles WHERE uid = :uid")
    suspend fun getUserProfile(uid: String): CachedUserProfile?

    @Query("SELECT * FROM cached_user_profiles WHERE uid = :uid")
    fun getUserProfileFlow(uid: String): Flow<CachedUserProfile?>
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserProfile(userProfile: CachedUserProfile)

    @Query("DELETE FROM cached_user_profiles WHERE uid = :uid")
    suspend fun deleteUserProfile(uid: String)
}
