// Stand-in for Firebase Firestore's exception with its status code.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

class FirebaseFirestoreException(message: String, val code: Code) : FirebaseException(message) {
    enum class Code { NOT_FOUND, PERMISSION_DENIED, UNAUTHENTICATED }
}
