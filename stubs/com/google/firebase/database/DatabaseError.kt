// Stand-in for Firebase Realtime Database: the error a listener is cancelled with, and the exception for bad values.
package com.google.firebase.database

class DatabaseError internal constructor(val message: String) {
    fun toException(): DatabaseException = DatabaseException(message)
}

class DatabaseException internal constructor(message: String) : RuntimeException(message)
