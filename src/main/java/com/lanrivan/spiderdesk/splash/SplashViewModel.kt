/*
 * Decides once where the splash screen leads and hands the answer out as a route event. decide()
 * sends ToLogin when nobody is signed in or the lookup fails; otherwise it reads the user's
 * document in users and sends ToMain or ToRegister.
 */
package com.lanrivan.spiderdesk.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class SplashViewModel(
    private val auth: FirebaseAuth,
    private val db: FirebaseFirestore,
) : ViewModel() {
    /**
     * Buffered, so a route sent before collection starts waits in the channel; receiveAsFlow hands
     * each route to one collector only.
     */
    private val _route = Channel<SplashRoute>(Channel.BUFFERED)
    val route: Flow<SplashRoute> = _route.receiveAsFlow()

    fun decide(): Job = viewModelScope.launch {
        val user = auth.currentUser
        if (user == null) { _route.send(SplashRoute.ToLogin); return@launch }

        // await() throws on failure; a failed lookup then routes to login so the splash never waits.
        val snap = try {
            db.collection("users").document(user.uid).get().await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _route.send(SplashRoute.ToLogin); return@launch
        }
        // A missing field or a false value both count as unregistered.
        val registered = snap.getBoolean("isRegistered") == true
        _route.send(if (registered) SplashRoute.ToMain else SplashRoute.ToRegister)
    }
}
