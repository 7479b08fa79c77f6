/*
 * Composable lambda that emits no UI, usable wherever a composable slot needs filling.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.Composable

internal val EmptyContent = @Composable { /* 빈 내용 */ }
