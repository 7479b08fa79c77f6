// Stand-in for the phone's Google account service behind Android's credential service (android.credentials.CredentialManager,
// which androidx.credentials calls on SDK 34+ and which Robolectric leaves without an answer). Registered for every test and
// the start in robolectric.properties. A Google ID token request is answered for the first Google account on the device
// (AccountManager, type com.google) with an unsigned ID token naming it; with none, or for any other request, NoCredentialException.
package com.lanrivan.spiderdesk

import android.accounts.AccountManager
import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import android.util.Base64
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.UUID
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {
    @Implementation
    protected fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val wanted = request.credentialOptions.any { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
        val account = AccountManager.get(context).getAccountsByType("com.google").firstOrNull()
        executor.execute {
            if (!wanted || account == null) {
                callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL))
            } else {
                val claims = JSONObject(mapOf("sub" to UUID.nameUUIDFromBytes(account.name.toByteArray()).toString(), "email" to account.name))
                val idToken = listOf("""{"alg":"none","typ":"JWT"}""", claims.toString())
                    .joinToString(".", postfix = ".") { Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
                val google = GoogleIdTokenCredential.Builder().setId(account.name).setIdToken(idToken).build()
                callback.onResult(GetCredentialResponse(Credential(google.type, google.data)))
            }
        }
    }
}
