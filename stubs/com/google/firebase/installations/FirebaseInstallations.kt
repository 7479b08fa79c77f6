// Stand-in for Firebase Installations: the per-app instance the DI graph provides (nothing in the app asks it for more).
package com.google.firebase.installations

class FirebaseInstallations private constructor() {
    companion object {
        private val shared by lazy { FirebaseInstallations() }

        @JvmStatic
        fun getInstance(): FirebaseInstallations = shared
    }
}
