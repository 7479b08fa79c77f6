package com.lanrivan.spiderdesk.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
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
     * Buffered, so routes wait until the UI collects them, and each route reaches only one
     * collector.
     */
    private val _route = Channel<SplashRoute>(Channel.BUFFERED)
    val route: Flow<SplashRoute> = _route.receiveAsFlow()

    fun decide(): Job = viewModelScope.launch {
        val user = auth.currentUser
        if (user == null) { _route.send(SplashRoute.ToLogin); return@launch }

        // await() throws on failure, which ends the coroutine without sending any route.
        val snap = db.collection("users").document(user.uid).get().await()
        // A missing document or field counts as not registered. Only a stored true leads to main.
        val registered = snap.getBoolean("isRegistered") == true
        _route.send(if (registered) SplashRoute.ToMain else SplashRoute.ToRegister)
    }
}
