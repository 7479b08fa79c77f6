/*
 * Hilt-created ViewModel that only exposes the injected SocialRepository as a public property,
 * adding no state or methods of its own.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.SocialRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class VisitorsViewModel @Inject constructor(
    val socialRepository: SocialRepository
) : ViewModel()
