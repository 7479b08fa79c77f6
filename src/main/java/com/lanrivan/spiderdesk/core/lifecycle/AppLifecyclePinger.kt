/*
 * Each time the observed lifecycle resumes, this starts a coroutine on the IO dispatcher that
 * calls touchLastSeen on an FcmTokenManager.
 */
package com.lanrivan.spiderdesk.core.lifecycle

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.fcm.FcmTokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 앱 포그라운드 진입(onResume) 때마다 FcmTokenManager.touchLastSeen 호출.
 */
class AppLifecyclePinger(
    private val appContext: Context
) : DefaultLifecycleObserver {
    /**
     * The manager is built on the first resume and then reused for every later resume of this
     * observer.
     */
    private val mgr: FcmTokenManager by lazy {
        FcmTokenManager(
            appContext,
            FirebaseAuth.getInstance(),
            FirebaseFirestore.getInstance()
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        // A new scope is made on each call and not kept, so onResume returns at once and nothing
        // here cancels the launched work.
        CoroutineScope(Dispatchers.IO).launch { mgr.touchLastSeen() }
    }
}
