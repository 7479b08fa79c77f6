package com.lanrivan.spiderdesk

import android.os.Bundle
import androidx.activity.compose.setContent
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A notification tap carries chatId: NavHost opens that chat through the route's deep link.
        intent.getStringExtra("chatId")?.let { intent.data = android.net.Uri.parse("android-app://androidx.navigation/chat_detail/$it") }
        setContent { MainActivityContent() }
    }
}
