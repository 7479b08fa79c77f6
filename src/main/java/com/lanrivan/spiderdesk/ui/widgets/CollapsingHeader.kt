/*
 * Draws a Column holding one full-width Card, inset 16dp and filled with the theme's
 * errorContainer color, with empty card content; the caller's modifier goes to the Column, not the
 * Card.
 */
package com.lanrivan.spiderdesk.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Callers get a deprecation warning, and the IDE replacement inserts the TopAppBar call and adds
 * both listed imports.
 */
@Deprecated(
    message = "Use TopAppBar with enterAlwaysScrollBehavior instead",
    replaceWith = ReplaceWith(
        "TopAppBar with TopAppBarDefaults.enterAlwaysScrollBehavior()",
        "androidx.compose.material3.TopAppBar",
        "androidx.compose.material3.TopAppBarDefaults"
    )
)
/**
 * The opt-in is needed for TopAppBarDefaults.enterAlwaysScrollBehavior, an experimental Material3
 * API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CollapsingHeader(
    modifier: Modifier = Modifier,
    header: @Composable ColumnScope.() -> Unit,
    body: @Composable (Modifier) -> Unit
) {
    // Created but not attached to any scrolling content
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        // Padding comes after fillMaxWidth, so the card spans the full width less 16dp on each
        // side.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.errorContainer
            ),
            content = { }
        )
    }
}
