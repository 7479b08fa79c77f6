/*
 * ViewModel that receives a SocialRepository by injection and exposes it publicly; it adds no
 * state or methods.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.SocialRepository
import javax.inject.Inject

class SocialViewModel @Inject constructor(
    val socialRepository: SocialRepository
) : ViewModel() {

}
