package com.lanrivan.spiderdesk.data

import com.lanrivan.spiderdesk.AppRunner
import android.os.Looper
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.lanrivan.spiderdesk.feature.chat.OnlineStatusManager
import com.lanrivan.spiderdesk.signInAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class RealtimeDatabaseTypingTest {

    @Test
    fun typingListenerSeesLaterWritesAndRemovals() {
        val typing = FirebaseDatabase.getInstance("https://typing-test.example").getReference("typing").child("chat1")
        val updates = mutableListOf<Map<String, Timestamp?>>()
        typing.addValueEventListener(TypingIndicatorListener { updates += it })
        shadowOf(Looper.getMainLooper()).idle()

        val before = System.currentTimeMillis()
        typing.child("alice").setValue(ServerValue.TIMESTAMP)
        typing.child("bob").setValue(ServerValue.TIMESTAMP)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyMap<String, Timestamp?>(), updates.first())
        val both = updates.last()
        assertEquals(setOf("alice", "bob"), both.keys)
        assertTrue(both.getValue("alice")!!.toDate().time >= before / 1000 * 1000)

        typing.child("alice").removeValue()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(setOf("bob"), updates.last().keys)
        assertEquals(4, updates.size)
    }

    @Test
    fun listeningToAChatAgainReplacesTheEarlierTypingListener() {
        signInAs("typist")
        val database = FirebaseDatabase.getInstance("https://typing-test.example")
        val status = OnlineStatusManager(FirebaseAuth.getInstance(), database)
        val first = mutableListOf<Set<String>>()
        val second = mutableListOf<Set<String>>()
        status.listenTypingStatus("chat2") { first += it }
        status.listenTypingStatus("chat2") { second += it }
        shadowOf(Looper.getMainLooper()).idle()
        val heardByFirst = first.size

        database.getReference("typing").child("chat2").child("bob").setValue(System.currentTimeMillis())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(heardByFirst, first.size)
        assertEquals(setOf("bob"), second.last())
    }
}
