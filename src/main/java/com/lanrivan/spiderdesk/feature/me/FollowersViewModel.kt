/*
 * Holds no logic of its own and exposes its injected SocialRepository as a public property.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.SocialRepository
import javax.inject.Inject

class FollowersViewModel @Inject constructor(
    val socialRepository: SocialRepository
) : ViewModel()
