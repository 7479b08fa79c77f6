// Stand-in for Firebase Remote Config: settings and fetch/activate of a config that has no server behind it in this process.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseRemoteConfig private constructor() {

    private var settings = FirebaseRemoteConfigSettings(FirebaseRemoteConfigSettings.DEFAULT_FETCH_INTERVAL)

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return TaskCompletionSource<Void>().apply { setResult(null) }.task
    }

    /**
     * No template is published to this process, so a fetch brings the same (empty) values that are
     * already active, and activating them changes nothing: the result is false.
     */
    fun fetchAndActivate(): Task<Boolean> = TaskCompletionSource<Boolean>().apply { setResult(false) }.task

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}

class FirebaseRemoteConfigSettings internal constructor(val minimumFetchIntervalInSeconds: Long) {

    class Builder {
        var minimumFetchIntervalInSeconds: Long = DEFAULT_FETCH_INTERVAL

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }

    internal companion object {
        const val DEFAULT_FETCH_INTERVAL = 12 * 60 * 60L
    }
}

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()
