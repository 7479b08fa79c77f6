// Stand-in for Firebase Realtime Database: placeholder replaced by the write time when a value is stored.
package com.google.firebase.database

object ServerValue {
    @JvmField
    val TIMESTAMP: Map<String, String> = mapOf(".sv" to "timestamp")
}
