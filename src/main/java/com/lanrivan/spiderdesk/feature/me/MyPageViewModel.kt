/*
 * Declares an empty Hilt-injected ViewModel with no dependencies, state or methods.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MyPageViewModel
    @Inject
    constructor()
    : ViewModel()
