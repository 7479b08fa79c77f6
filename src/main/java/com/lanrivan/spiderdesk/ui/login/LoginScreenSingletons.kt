/*
 * Holds one fixed composable lambda with a RowScope receiver, so it fits row-typed slots, drawing
 * a semibold 14sp blue "Sign up" label.
 */
package com.lanrivan.spiderdesk.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object LoginScreenSingletons {
    val lambda1: @Composable RowScope.() -> Unit = { Text("Sign up", color = Color(0xFF0095F6), fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }
}
