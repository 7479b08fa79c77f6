package com.lanrivan.spiderdesk.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.lanrivan.spiderdesk.AppRunner

@RunWith(AppRunner::class)
class TeamRepositoryTest {
    private val graph = AppGraph()

    @Test
    fun invitedUserSeesTheInvitationAndAccepts() = runBlocking {
        val lead = unique("lead")
        val mate = unique("mate")
        graph.signIn(lead)
        val id = graph.teams.inviteMember("$mate@test.example", "viewer", "on call").getOrThrow()

        graph.signIn(mate)
        assertEquals(listOf(id), graph.teams.getReceivedInvitations().getOrThrow().map { it.id })
        graph.teams.respondToInvitation(id, "active").getOrThrow()

        graph.signIn(lead)
        assertEquals(listOf("active"), graph.teams.getTeamMembers().getOrThrow().map { it.status })
    }
}
