/*
 * Signs the user into Firebase with a Google account chosen through Credential Manager. The
 * suspend function requests a Google ID token, checks the returned credential's type, exchanges
 * the token for a Firebase credential and awaits the sign-in, calling onSignedIn only after it
 * completes. Failures write text into the shared message state instead of throwing, while user
 * cancellation is only logged.
 */
package com.lanrivan.spiderdesk.ui.login

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException

import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

import com.lanrivan.spiderdesk.R

import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.tasks.await

suspend fun signInWithGoogle(
    ctx: Context,
    auth:FirebaseAuth,
    onSignedIn: () -> Unit,
    credentialManager: CredentialManager,
    message:MutableState<String>)
{
    try {
        val webClientId = ctx.getString(R.string.default_web_client_id)

        // Offer every Google account on the device, not only previously authorized ones
        val googleIdOption = GetGoogleIdOption.Builder()
            .setServerClientId(webClientId)
            .setFilterByAuthorizedAccounts(false)
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        // After 15,000 ms withTimeout throws a cancellation exception, which the outer generic
        // handler catches, so its text lands in message.
        val result = withTimeout(15_000){
            credentialManager.getCredential(ctx, request)
        }

        val credential  = result.credential
        // Only a custom credential of the Google ID token type is usable; any other kind gets the
        // fixed message below.
        if(credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)
        {
            // The inner handler covers token parsing and the Firebase call, so these failures fall
            // back to their own text.
            try {
                val transmitteCredential = GoogleIdTokenCredential.createFrom(credential.data)

                // 2) Exchange Google ID token for Firebase credential
                val firebaseCredential = GoogleAuthProvider.getCredential(
                    transmitteCredential.idToken,
                    null
                )

                // 3) Sign in to Firebase
                auth.signInWithCredential(firebaseCredential).await()
                onSignedIn()
            } catch (e: Exception){
                message.value = e.message?:"Firebase sign-in failed"
            }
        } else {
            message.value = "No Google credential returned"
        }

        } catch (e: GetCredentialCancellationException) {
        // The user dismissing the picker leaves message unchanged.
        Log.w("Auth", "Second attempt also cancelled")
    } catch (e: Exception) {
         message.value = e.message ?: "Google sign-in error"
    } }
