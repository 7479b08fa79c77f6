/*
 * Shows the block confirmation text, warning that the blocked user's posts and messages become
 * hidden.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun OtherUserProfileLambda4() {
    Text("이 사용자를 차단하시겠습니까? 차단된 사용자의 게시물과 메시지를 볼 수 없게 됩니다.")
}
