/*
 * Supplies the three entries of a post header's overflow menu (hide, block and report) for use
 * inside a column-scoped menu body. Each entry shares the caller's showMenu state. A tap sets that
 * state to false to close the menu, then forwards to the entry's own optional callback.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.R

/**
 * The ColumnScope receiver means this can only be called from a column-based content lambda, such
 * as a DropdownMenu body. A null callback still leaves its item visible, and tapping that item
 * only closes the menu.
 */
@Composable
private fun ColumnScope.DetailPostHeaderMenuItems(
    onHideClick: (() -> Unit)?,
    onBlockClick: (() -> Unit)?,
    onReportClick: (() -> Unit)?,
    showMenu: MutableState<Boolean>
) {
    // Each item clears showMenu before invoking its callback, so the menu closes even when the
    // callback is null. Icons pass a null contentDescription because the text label already names
    // the action.
    DropdownMenuItem(
        text = { Text("숨기기") },
        onClick = {
            showMenu.value = false
            onHideClick?.invoke()
        },
        leadingIcon = {
            Icon(
                Icons.Default.VisibilityOff,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    )
    DropdownMenuItem(
        text = { Text("차단하기") },
        onClick = {
            showMenu.value = false
            onBlockClick?.invoke()
        },
        leadingIcon = {
            Icon(
                Icons.Default.Block,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    )
    DropdownMenuItem(
        text = { Text("신고하기") },
        onClick = {
            showMenu.value = false
            onReportClick?.invoke()
        },
        leadingIcon = {
            Icon(
                Icons.Default.Flag,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    )
}
