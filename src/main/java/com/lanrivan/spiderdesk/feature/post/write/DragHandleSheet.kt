/*
 * Wraps the standard Material 3 bottom sheet drag handle in a composable lambda.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

/**
 * The opt-in is needed because this bottom sheet API is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
private val DragHandleSheet: @Composable () -> Unit = { BottomSheetDefaults.DragHandle() }
