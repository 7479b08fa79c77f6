/*
 * Renders the bio section as a lazy-list item, passing the current profile value, which may be
 * null, straight to BioSection so the item recomposes when that state changes.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.UserProfileData

// 소개글 섹션
internal class MyPageMainScreenItemContent2(
    val userDataState: MutableState<UserProfileData?>
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        BioSection(userDataState.value)
    }
}
