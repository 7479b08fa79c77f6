/*
 * Draws one SpiderCoin payment row: a wallet icon, then the title, cost and current balance
 * stacked beside it, and a progress spinner at the far right while a payment runs. The composable
 * holds no state and decides nothing. The caller supplies canPay and isProcessing, and canPay only
 * switches colors: it greys the icon and title and turns the balance green or red.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.text.NumberFormat

// ==================== 결제 팝업 콘텐츠 (Payment Dialog Content) ====================
@Composable
fun PaymentDialogContent(
    isProcessing: Boolean,
    canPay: Boolean,
    priceInKRW: Double,
    spiderCoinBalance: Double
) {
    // SpaceBetween keeps the icon-and-text group at the start and pushes the spinner to the end.
    // When isProcessing is false the row has a single child, so nothing sits at the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 왼쪽 섹션: 아이콘 + 텍스트 (세로 정렬)
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription makes the icon decorative for accessibility; the
            // SpiderCoin text beside it carries the meaning.
            Icon(
                Icons.Outlined.AccountBalanceWallet,
                contentDescription = null,
                // 자원이 충분하면 Primary 색상, 부족하면 Disabled/Grey 색상으로 표시
                tint = if (canPay) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
            )
            Spacer(Modifier.width(12.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 제목 텍스트: 자원이 충분하면 onSurface, 부족하면 Disabled/Grey 색상으로 표시
                Text(
                    text = "SpiderCoin",
                    color = if (canPay) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
                    fontWeight = FontWeight.Medium
                )
                // 비용 및 잔액 표시
                Text(
                    "Cost: ${NumberFormat.getNumberInstance().format(priceInKRW.toLong())} SC",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Bold
                )
                // toLong cuts both amounts to whole numbers, dropping the fraction instead of
                // rounding. The device locale's NumberFormat then groups the digits, so a balance
                // of 1234.9 shows as 1,234 SC in an English locale. The balance color follows
                // canPay and is not compared against the cost here.
                Text(
                    "Balance: ${NumberFormat.getNumberInstance().format(spiderCoinBalance.toLong())} SC",
                    color = if (canPay) Color(0xFF4CAF50) else Color(0xFFF44336),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // 오른쪽 섹션: 처리 중 표시
        if (isProcessing) {
            // Shown only while isProcessing is true. The indicator is indeterminate, so it needs
            // no progress value.
            CircularProgressIndicator(modifier = Modifier.size(24.dp))
        }
    }
}
