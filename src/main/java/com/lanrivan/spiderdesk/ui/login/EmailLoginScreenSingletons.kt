/*
 * Holds two fixed composable lambdas that draw the localized email and password strings as Text,
 * for reuse as slot content.
 */
package com.lanrivan.spiderdesk.ui.login

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lanrivan.spiderdesk.R

object EmailLoginScreenSingletons {
    val lambda1: @Composable () -> Unit = { Text(stringResource(R.string.email)) }
    val lambda2: @Composable () -> Unit = { Text(stringResource(R.string.password)) }
}
