/*
 * Lists every UserStatus except OFFLINE as a selectable option inside the dialog's column, reading
 * and writing a caller-owned MutableState so the surrounding dialog sees a new choice at once. An
 * option is marked selected by equality with the current state value, so at most one entry is
 * marked, and none while the state still holds OFFLINE.
 */
package com.lanrivan.spiderdesk.feature.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 사용자 상태 다이얼로그의 상태 옵션 섹션.
 *
 * 오프라인을 제외한 상태만 선택지로 노출한다.
 */
@Composable
fun ColumnScope.UserStatusOptionsContent(selectedStatus: MutableState<UserStatus>) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("상태", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Medium)
        // Options appear in enum declaration order, minus the filtered entry.
        UserStatus.entries.filter { it != UserStatus.OFFLINE }.forEach { status ->
            StatusOption(
                status = status,
                selected = selectedStatus.value == status,
                onClick = { selectedStatus.value = status },
            )
        }
    }
}
