/*
 * Holds prebuilt composable lambdas for the reservation calendar's button labels, navigation and
 * close icons, and dialog titles. Each is created once as an object-level value and shared
 * wherever it is referenced.
 */
package com.lanrivan.spiderdesk.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the reservation calendar screens
object ComposableSingletonsReservationCalendar {
  
  /**
   * The RowScope receiver lets these text lambdas fill button content slots; lambda_9 is a
   * separate instance with this same cancel label.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = { Text("취소") }
  /**
   * These icon lambdas take no receiver, and each contentDescription supplies the accessibility
   * label for its icon.
   */
  internal val lambda_2: @Composable () -> Unit = { Icon(Icons.Default.Close, contentDescription = "닫기") }
  internal val lambda_3: @Composable () -> Unit = { Icon(Icons.Default.ChevronLeft, contentDescription = "이전 달") }
  internal val lambda_4: @Composable () -> Unit = { Icon(Icons.Default.ChevronRight, contentDescription = "다음 달") }
  
  internal val lambda_5: @Composable RowScope.() -> Unit = { Text("닫기") }
  internal val lambda_6: @Composable () -> Unit = { Text("위치 선택") }
  
  internal val lambda_7: @Composable RowScope.() -> Unit = { Text("강남구 테헤란로") }
  internal val lambda_8: @Composable RowScope.() -> Unit = { Text("확인") }
  internal val lambda_9: @Composable RowScope.() -> Unit = { Text("취소") }
  /**
   * This is a title for choosing a deadline; lambda_11 and lambda_12 are button labels reading one
   * week later and one month later.
   */
  internal val lambda_10: @Composable () -> Unit = { Text("마감일 선택") }
  internal val lambda_11: @Composable RowScope.() -> Unit = { Text("1주 후") }
  internal val lambda_12: @Composable RowScope.() -> Unit = { Text("1달 후") }
}
