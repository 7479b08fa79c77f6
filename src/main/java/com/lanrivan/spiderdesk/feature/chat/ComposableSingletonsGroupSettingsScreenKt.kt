/*
 * Supplies fixed composable content for the group settings screen: the top bar title and back
 * arrow, the edit-info and leave-group row contents, a profile icon, an error-tinted
 * remove-participant icon, save and cancel labels, and an edit dialog title with two field labels.
 * Each lambda captures nothing, so one instance serves every use and every recomposition. The
 * lambdas with a RowScope receiver fit only slots that lay their content out in a Row.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsGroupSettingsScreenKt {
    internal val lambda_1: @Composable () -> Unit = {
        Text("그룹 설정")
    }

    internal val lambda_2: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "뒤로가기")
    }

    /**
     * The icon has no content description because the Text beside it already names the action, and
     * the 8dp spacer separates the 18dp icon from that label.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Edit, null, Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text("그룹 정보 수정")
    }

    internal val lambda_4: @Composable () -> Unit = {
        Icon(Icons.Default.Person, "프로필", Modifier.padding(8.dp))
    }

    internal val lambda_5: @Composable () -> Unit = {
        Icon(
            Icons.Default.PersonRemove,
            "참가자 제거",
            tint = MaterialTheme.colorScheme.error,
        )
    }

    /**
     * The Delete icon also has no description, since the Text that follows labels the row.
     */
    internal val lambda_6: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Delete, null)
        Spacer(Modifier.width(8.dp))
        Text("그룹 나가기")
    }

    internal val lambda_7: @Composable RowScope.() -> Unit = {
        Text("저장")
    }

    internal val lambda_8: @Composable RowScope.() -> Unit = {
        Text("취소")
    }

    internal val lambda_9: @Composable () -> Unit = {
        Text("그룹 정보 수정")
    }

    internal val lambda_10: @Composable () -> Unit = {
        Text("그룹명")
    }

    internal val lambda_11: @Composable () -> Unit = {
        Text("그룹 설명")
    }
}
