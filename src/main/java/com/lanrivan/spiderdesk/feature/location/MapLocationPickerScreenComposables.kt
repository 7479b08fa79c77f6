/*
 * Holds fixed pieces of map-picker UI as composable lambdas in object fields, so each is created
 * once and can be reused wherever a content parameter accepts it. Three draw Material icons with
 * spoken descriptions, and the last renders bold title-style text.
 */
package com.lanrivan.spiderdesk.feature.location

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object MapLocationPickerScreenComposables {

    val lambda1 = @Composable {
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Filled.Close,
            contentDescription = "Close"
        )
    }

    val lambda2 = @Composable {
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Filled.Search,
            contentDescription = "Search",
            tint = MaterialTheme.colorScheme.primary
        )
    }

    val lambda3 = @Composable {
        androidx.compose.material3.Icon(
            androidx.compose.material.icons.Icons.Filled.MyLocation,
            contentDescription = "My Location"
        )
    }

    /**
     * The RowScope receiver lets this fit content slots that lay their children out in a row,
     * though the lambda uses no RowScope members itself.
     */
    val lambda4: @Composable RowScope.() -> Unit = {
        Text(
            "Confirm Location",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
