package com.lanrivan.spiderdesk.auth

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import com.lanrivan.spiderdesk.AppRunner
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class AuthManagerSignInTest {
    @Test
    fun wrongPasswordSignInReportsItsMessage() {
        val manager = AuthManager(FirebaseAuth.getInstance())
        val email = "p${System.nanoTime()}@spider.test"
        var registered: Pair<Boolean, String?>? = null
        manager.registerWithEmail(email, "right-pass", null) { ok, message -> registered = ok to message }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true to null, registered)
        manager.signOut()

        var signedIn: Pair<Boolean, String?>? = null
        manager.signInWithEmail(email, "wrong-pass") { ok, message -> signedIn = ok to message }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false to "The password is invalid or the user does not have a password.", signedIn)
        assertNull(manager.currentUser())
    }
}
