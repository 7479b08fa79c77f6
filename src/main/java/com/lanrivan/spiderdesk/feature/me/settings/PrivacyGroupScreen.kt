/*
 * Shows the Privacy settings menu as a titled screen with a back action, wrapping a scrollable
 * column of four tappable rows separated by dividers. Each row only forwards its tap to the
 * matching callback passed in. The caller therefore owns all navigation, and the screen keeps no
 * state of its own.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Security
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSettingsItem

@Composable
fun PrivacyGroupScreen(
    onBack: () -> Unit,
    onOpenPrivacy: () -> Unit,
    onOpenSnsToggle: () -> Unit,
    onOpenPinMenu: () -> Unit,
    onOpenBlockList: () -> Unit
) {

    // The title and back handling come from the shared screen wrapper, and onBack is passed
    // through unchanged.
    InstaScreen(
        title = "Privacy",
        onBack = onBack
    ) {
        // verticalScroll with a remembered scroll state keeps every row reachable on short screens
        // and holds the scroll position across recompositions.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The order of these blocks sets the on-screen order, so rows can be rearranged
            // without touching the callbacks.
            InstaSettingsItem(
                text = "Privacy Settings",
                onClick = onOpenPrivacy,
                icon = Icons.Outlined.Security,
                subtitle = "Account visibility and data"
            )
            // Dividers sit only between rows, giving three dividers for four items.
            InstaDivider()
            InstaSettingsItem(
                text = "SNS Linking",
                onClick = onOpenSnsToggle,
                icon = Icons.Outlined.Link,
                subtitle = "Connect social accounts"
            )
            InstaDivider()
            InstaSettingsItem(
                text = "PIN Settings",
                onClick = onOpenPinMenu,
                icon = Icons.Outlined.Lock,
                subtitle = "App lock and security"
            )
            InstaDivider()
            InstaSettingsItem(
                text = "Block List",
                onClick = onOpenBlockList,
                icon = Icons.Outlined.Block,
                subtitle = "Blocked users and accounts"
            )
        }
    }
}
