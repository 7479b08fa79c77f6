// Stand-in for Firebase Firestore's ListenerRegistration: stops a snapshot listener.
package com.google.firebase.firestore

fun interface ListenerRegistration {
    fun remove()
}
