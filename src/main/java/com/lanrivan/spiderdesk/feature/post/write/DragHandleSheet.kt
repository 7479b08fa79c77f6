package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

/**
 * Wraps the Material 3 default bottom sheet drag handle as a slot lambda.
 */
private val DragHandleSheet: @Composable () -> Unit = { BottomSheetDefaults.DragHandle() }
