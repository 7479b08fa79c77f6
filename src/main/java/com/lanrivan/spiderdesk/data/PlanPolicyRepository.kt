/*
 * Reads per-plan sharing limits from the Firestore document settings/sharing, under its
 * planConfigs map keyed by plan id, and turns them into a PlanSharingConfig. The last successful
 * result stays in memory for five minutes. A missing document, a missing plan entry or any
 * exception gives a locally built default instead. That default is not cached, so the next call
 * queries Firestore again. clearCache forces the next call to refetch.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PlanPolicyRepository @Inject constructor() {
    private val db = FirebaseFirestore.getInstance()
    private var cachedConfig: PlanSharingConfig? = null
    private var lastFetchTime = 0L
    private val cacheDurationMs = 5 * 60 * 1000 // 5 minutes
    
    data class PlanSharingConfig(
        val canShare: Boolean = false,
        val canReceiveShare: Boolean = true,
        val canCreateGroup: Boolean = false,
        val maxSharedDevices: Int = -1,
        val maxShareRecipients: Int = -1,
        val deviceLimit: Int = 5
    )
    
    suspend fun getPlanConfig(userPlanId: String): PlanSharingConfig {
        val now = System.currentTimeMillis()
        /**
         * A fetch at t=0 followed by a call at t=299999 ms returns the cached value with no
         * network call. A call at t=300000 queries Firestore again.
         */
        if (cachedConfig != null && (now - lastFetchTime) < cacheDurationMs) {
            return cachedConfig!!
        }
        
        return try {
            val doc = db.collection("settings").document("sharing").get().await()
            if (doc.exists()) {
                @Suppress("UNCHECKED_CAST")
                val planConfigs = doc.get("planConfigs") as? Map<String, Any>
                @Suppress("UNCHECKED_CAST")
                val config = planConfigs?.get(userPlanId) as Map<String, Any>?
                
                if (config != null) {
                    // Firestore returns numbers as Long or Double, so casting to Number before
                    // toInt accepts either. A missing or wrongly typed field falls back to the
                    // same values as the constructor defaults.
                    cachedConfig = PlanSharingConfig(
                        canShare = config["canShare"] as? Boolean ?: false,
                        canReceiveShare = config["canReceiveShare"] as? Boolean ?: true,
                        canCreateGroup = config["canCreateGroup"] as? Boolean ?: false,
                        maxSharedDevices = (config["maxSharedDevices"] as? Number)?.toInt() ?: -1,
                        maxShareRecipients = (config["maxShareRecipients"] as? Number)?.toInt() ?: -1,
                        deviceLimit = (config["deviceLimit"] as? Number)?.toInt() ?: 5
                    )
                    lastFetchTime = now
                    return cachedConfig!!
                }
            }
            getDefaultConfig(userPlanId)
        } catch (e: Exception) {
            android.util.Log.e("PlanPolicy", "Error loading config", e)
            getDefaultConfig(userPlanId)
        }
    }
    
    /**
     * The plan ids basic, pro, business and enterprise, in any letter case, allow sharing and
     * group creation. Any other id, such as "free", gets both false.
     */
    private fun getDefaultConfig(planId: String) = PlanSharingConfig(
        canShare = planId.lowercase() in listOf("basic", "pro", "business", "enterprise"),
        canReceiveShare = true,
        canCreateGroup = planId.lowercase() in listOf("basic", "pro", "business", "enterprise"),
        maxSharedDevices = -1,
        maxShareRecipients = -1,
        deviceLimit = 5
    )
    
    fun clearCache() { cachedConfig = null; lastFetchTime = 0 }
}
