/*
 * Renders the bio section for one lazy-list item by reading the shared profile state. While that
 * state is null, the item emits nothing.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.UserProfileData

/**
 * 소개 아이템
 */
internal class OtherUserProfileBioItem(
    private val userDataState: MutableState<UserProfileData?>
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val userData = userDataState.value
        userData?.let {
            BioSection(userData = it)
        }
    }
}
