package com.lanrivan.spiderdesk

import androidx.lifecycle.ProcessLifecycleOwner
import com.lanrivan.spiderdesk.core.lifecycle.AppLifecyclePinger
import com.lanrivan.spiderdesk.di.ApplicationEntryPoint
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MyApplication : Hilt_MyApplication() {
    override fun onCreate() {
        super.onCreate()
        // 로그인 상태에 따른 세션/기기/암호화 부트스트랩
        EntryPointAccessors.fromApplication(this, ApplicationEntryPoint::class.java).serviceLocator().init()
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecyclePinger(applicationContext))
    }
}
