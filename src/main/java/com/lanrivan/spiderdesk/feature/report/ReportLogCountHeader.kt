/*
 * Shows a small text header with the number of log entries, such as "3 log entries" for a list of
 * three.
 */
package com.lanrivan.spiderdesk.feature.report

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanrivan.spiderdesk.ui.theme.SpiderColors

class ReportLogCountHeader(private val logs: List<ReportLogEntry>) {
	@Composable
	operator fun invoke(item: LazyItemScope) {
		Text(
			text = "${logs.size} log entries",
			color = SpiderColors.textTertiary,
			fontSize = 12.sp,
			modifier = Modifier.padding(8.dp)
		)
	}
}
