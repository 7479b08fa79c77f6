/*
 * Holds the fixed text and app-bar content of a notification test console screen as top-level
 * composable lambdas, so the screen can pass the same instances into slots such as titles, field
 * labels and placeholders. `lambda-2` builds the top app bar and uses `lambda-1` as its title. The
 * middle entries are field labels, and `lambda-21` is button-style row content.
 */
package com.lanrivan.spiderdesk.ui.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable

internal val `lambda-1`: @Composable () -> Unit = {
    Text("알림 테스트 콘솔", color = MaterialTheme.colorScheme.onSurface)
}
/**
 * TopAppBar is experimental in Material3, so this opt-in is required; the surface container color
 * pairs with the onSurface title text.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val `lambda-2`: @Composable () -> Unit = {
    TopAppBar(title = `lambda-1`, colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface))
}
/**
 * Label for a field taking several UIDs separated by commas; `lambda-4` supplies the matching
 * example placeholder.
 */
internal val `lambda-3`: @Composable () -> Unit = {
    Text("대상 UID (쉼표로 여러 명)")
}
internal val `lambda-4`: @Composable () -> Unit = {
    Text("uid1,uid2,uid3")
}
internal val `lambda-5`: @Composable () -> Unit = {
    Text("이벤트 타입")
}
internal val `lambda-6`: @Composable () -> Unit = {
    Text("닉네임")
}
internal val `lambda-7`: @Composable () -> Unit = {
    Text("행위자 이름(actorName)")
}
/**
 * Actor-name and postId labels repeat at `lambda-11`, `lambda-15` and `lambda-18`, each starting
 * another set of form labels.
 */
internal val `lambda-8`: @Composable () -> Unit = {
    Text("행위자 이름")
}
internal val `lambda-9`: @Composable () -> Unit = {
    Text("postId")
}
internal val `lambda-10`: @Composable () -> Unit = {
    Text("내용 일부(snippet)")
}
internal val `lambda-11`: @Composable () -> Unit = {
    Text("행위자 이름")
}
internal val `lambda-12`: @Composable () -> Unit = {
    Text("postId")
}
internal val `lambda-13`: @Composable () -> Unit = {
    Text("parentCommentId")
}
internal val `lambda-14`: @Composable () -> Unit = {
    Text("내용 일부(snippet)")
}
internal val `lambda-15`: @Composable () -> Unit = {
    Text("행위자 이름")
}
internal val `lambda-16`: @Composable () -> Unit = {
    Text("postId")
}
internal val `lambda-17`: @Composable () -> Unit = {
    Text("postTitle")
}
internal val `lambda-18`: @Composable () -> Unit = {
    Text("행위자 이름")
}
internal val `lambda-19`: @Composable () -> Unit = {
    Text("postId")
}
internal val `lambda-20`: @Composable () -> Unit = {
    Text("내용 일부(snippet)")
}
/**
 * The RowScope receiver lets this be passed where row-scoped content is expected, such as a
 * Button's content slot.
 */
internal val `lambda-21`: @Composable RowScope.() -> Unit = {
    Text(text = "대량 푸시 전송 화면으로 이동")
}
