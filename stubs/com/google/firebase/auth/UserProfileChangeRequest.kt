// Stand-in for Firebase Auth's profile change request.
package com.google.firebase.auth

class UserProfileChangeRequest private constructor(internal val displayName: String?) {
    class Builder {
        private var displayName: String? = null

        fun setDisplayName(displayName: String?) = apply { this.displayName = displayName }

        fun build() = UserProfileChangeRequest(displayName)
    }
}
