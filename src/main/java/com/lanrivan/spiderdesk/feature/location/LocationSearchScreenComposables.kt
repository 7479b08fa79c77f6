/*
 * Holds fixed pieces of location-search UI as composable lambdas in object fields, so each is
 * created once and can be passed to any composable parameter that takes content. None takes
 * arguments or holds state.
 */
package com.lanrivan.spiderdesk.feature.location

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object LocationSearchScreenComposables {

    val lambda1 = @Composable {
        Text("Search Location")
    }

    val lambda2 = @Composable {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    val lambda3 = @Composable {
        Text("Search for a place...")
    }

    /**
     * A null description marks this icon as decorative, so accessibility services skip it.
     */
    val lambda4 = @Composable {
        Icon(
            Icons.Default.Search,
            contentDescription = null
        )
    }

    val lambda5 = @Composable {
        Icon(Icons.Default.Clear, contentDescription = "Clear")
    }

    /**
     * The tint is read from the theme during composition, so it follows the current color scheme.
     */
    val lambda6 = @Composable {
        Icon(
            Icons.Default.LocationOn,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
