// Stand-in for Firebase Realtime Database: one in-memory tree per database URL, shared by everything in the app's process.
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    internal val repo = DatabaseRepo()

    fun getReference(): DatabaseReference = DatabaseReference(repo, emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(repo, DatabaseTree.segments(path))

    val reference: DatabaseReference
        @JvmName("rootReference") get() = getReference()

    companion object {
        private val instances = HashMap<String, FirebaseDatabase>()

        @JvmStatic
        fun getInstance(url: String): FirebaseDatabase = synchronized(instances) {
            instances.getOrPut(url.trimEnd('/')) { FirebaseDatabase() }
        }
    }
}
