/*
 * Reads and writes one preferences document per user in the Firestore "user_preferences"
 * collection, using the user id as the document id. Each suspend method waits for the Firestore
 * task and returns a Result, so exceptions reach callers as failures instead of being thrown.
 * Saving writes a whole object. The update methods change only the named fields of a document that
 * already exists.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.data.model.UserPreferences
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

@Singleton
class UserPreferencesRepository @Inject constructor(
    private val firestore: FirebaseFirestore
) {
    
    suspend fun getUserPreferences(userId: String): Result<UserPreferences?> {
        return try {
            val doc = firestore.collection("user_preferences")
                .document(userId)
                .get()
                .await()
            
            // A missing document gives a success holding null, not a failure, so callers must tell
            // "no preferences yet" apart from an error.
            val preferences = if (doc.exists()) {
                doc.toObject(UserPreferences::class.java)
            } else null
            
            Result.success(preferences)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun saveUserPreferences(userPreferences: UserPreferences): Result<Unit> {
        return try {
            // The set call replaces the whole document stored under userPreferences.userId, so
            // fields absent from the object are removed.
            firestore.collection("user_preferences")
                .document(userPreferences.userId)
                .set(userPreferences)
                .await()
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun updateSelectedCountries(userId: String, countries: List<String>): Result<Unit> {
        return try {
            firestore.collection("user_preferences")
                .document(userId)
                .update("selectedCountries", countries)
                .await()
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun updateDemographicFilters(
        userId: String,
        regions: List<String>? = null,
        genders: List<String>? = null,
        ageRanges: List<String>? = null
    ): Result<Unit> {
        return try {
            // Only non-null arguments are written. For example, passing just genders updates
            // genderFilters and leaves preferredRegions and ageFilters as stored.
            val updates = mutableMapOf<String, Any>()
            regions?.let { updates["preferredRegions"] = it }
            genders?.let { updates["genderFilters"] = it }
            ageRanges?.let { updates["ageFilters"] = it }
            
            firestore.collection("user_preferences")
                .document(userId)
                .update(updates)
                .await()
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
