/*
 * Keeps the signed-in user's preferences in the single Firestore document
 * users/{uid}/settings/preferences. getUserSettings reads it into UserSettings, and
 * saveUserSettings overwrites it. When the document is absent, getUserSettings writes the default
 * settings first. updateTheme and getTheme both go through getUserSettings, so either one can
 * create that document. Errors come back as Result.failure, or as SYSTEM from getTheme.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.ui.theme.ThemeMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await

@Singleton
class UserSettingsRepository @Inject constructor(
    private val auth: FirebaseAuth,
    private val firestore: FirebaseFirestore
) {
    
    suspend fun getUserSettings(): Result<UserSettings> {
        return try {
            // The uid is read again on each call. With no signed-in user, the throw is caught
            // below and returned as a failure.
            val uid = auth.currentUser?.uid
                ?: throw IllegalStateException("User not logged in")
            
            val document = firestore.collection("users")
                .document(uid)
                .collection("settings")
                .document("preferences")
                .get()
                .await()
            
            if (document.exists()) {
                // Any field missing from an existing document takes the same default as the
                // UserSettings constructor.
                val settings = UserSettings(
                    uid = uid,
                    theme = document.getString("theme") ?: "SYSTEM",
                    language = document.getString("language") ?: "ko",
                    notificationsEnabled = document.getBoolean("notificationsEnabled") ?: true,
                    privateAccount = document.getBoolean("privateAccount") ?: false,
                    showOnlineStatus = document.getBoolean("showOnlineStatus") ?: true,
                    allowComments = document.getBoolean("allowComments") ?: true,
                    allowMessages = document.getBoolean("allowMessages") ?: true
                )
                Result.success(settings)
            } else {
                // 기본 설정 생성
                val defaultSettings = UserSettings(uid = uid)
                // The save result is ignored, so the defaults are returned even if the write
                // failed.
                saveUserSettings(defaultSettings)
                Result.success(defaultSettings)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun saveUserSettings(settings: UserSettings): Result<Unit> {
        return try {
            val uid = auth.currentUser?.uid
                ?: throw IllegalStateException("User not logged in")
            
            // set without merge options replaces the whole document. The path uses the signed-in
            // uid, but the stored "uid" field is copied from settings.
            firestore.collection("users")
                .document(uid)
                .collection("settings")
                .document("preferences")
                .set(
                    mapOf(
                        "uid" to settings.uid,
                        "theme" to settings.theme,
                        "language" to settings.language,
                        "notificationsEnabled" to settings.notificationsEnabled,
                        "privateAccount" to settings.privateAccount,
                        "showOnlineStatus" to settings.showOnlineStatus,
                        "allowComments" to settings.allowComments,
                        "allowMessages" to settings.allowMessages
                    )
                )
                .await()
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun updateTheme(themeMode: ThemeMode): Result<Unit> {
        return try {
            // This is a read-modify-write. For example, if "SYSTEM" is stored, updateTheme(DARK)
            // writes "DARK" and keeps the other seven fields. A failed read becomes this method's
            // failure.
            val currentSettings = getUserSettings().getOrThrow()
            val updatedSettings = currentSettings.copy(theme = themeMode.name)
            saveUserSettings(updatedSettings)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun getTheme(): ThemeMode {
        return try {
            val settings = getUserSettings().getOrThrow()
            // The match is case-sensitive, so a stored "dark" maps to SYSTEM.
            when (settings.theme) {
                "LIGHT" -> ThemeMode.LIGHT
                "DARK" -> ThemeMode.DARK
                else -> ThemeMode.SYSTEM
            }
        } catch (e: Exception) {
            // Any failure, including having no signed-in user, gives SYSTEM.
            ThemeMode.SYSTEM
        }
    }
}
