/*
 * A ViewModel whose only state is a constructor-injected ChatRepository, exposed as a public
 * property.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.ChatRepository
import javax.inject.Inject

class ChatViewModel @Inject constructor(
    val repository: ChatRepository
) : ViewModel()
