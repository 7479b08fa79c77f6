/*
 * Builds the settings screen: a top bar with a logout action, then one scrolling column of
 * tappable rows grouped into account, support and danger-zone sections. Each row only calls the
 * callback passed in for it, so the caller decides where every tap leads. Logout is the one action
 * handled here: it runs in a coroutine tied to this composition, and a remembered flag disables
 * the button until that coroutine finishes.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Assessment
import androidx.compose.material.icons.outlined.CardMembership
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material.icons.outlined.Help
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Logout
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.outlined.Storage
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.core.LogoutManager
import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSectionHeader
import com.lanrivan.spiderdesk.ui.components.InstaSettingsItem

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Many callbacks default to an empty lambda, so a caller can leave them out and those rows do
 * nothing when tapped. onBack, the change and list callbacks, onOpenAppearance,
 * onOpenCountrySettings and onSignedOut have no default and must be supplied.
 */
@Composable
fun MeScreen(
    onBack: () -> Unit,
    onOpenChangeId: () -> Unit,
    onOpenChangeEmail: () -> Unit,
    onOpenChangePassword: () -> Unit,
    onOpenChangePhone: () -> Unit,
    onOpenSnsToggle: () -> Unit,
    onOpenPinMenu: () -> Unit,
    onOpenBlockList: () -> Unit,
    onExtra8: () -> Unit = {},
    onOpenSubscription: () -> Unit = {},
    onOpenSpiderSettings: () -> Unit = {},
    onExtra11: () -> Unit = {},
    onExtra12: () -> Unit = {},
    onOpenConnectionSettings: () -> Unit = {},
    onOpenAppearance: () -> Unit,
    onOpenCountrySettings: () -> Unit,
    onOpenStorage: () -> Unit = {},
    onExtra17: () -> Unit = {},
    onOpenHelp: () -> Unit = {},
    onOpenFeedback: () -> Unit = {},
    onOpenAbout: () -> Unit = {},
    onOpenDeleteAccount: () -> Unit = {},
    onOpenAccountSettings: () -> Unit = {},
    onOpenPrivacySettings: () -> Unit = {},
    onOpenNotificationSettings: () -> Unit = {},
    onSignedOut: () -> Unit,
) {
    // The context is read during composition because it is needed to build the LogoutManager on
    // the next line.
    val context = LocalContext.current
    // remember keeps one LogoutManager across recompositions instead of building a new one on
    // every redraw.
    val logoutManager = remember { LogoutManager(context) }
    // This scope is cancelled when MeScreen leaves the composition, which also cancels any logout
    // still running.
    val scope = rememberCoroutineScope()
    // This flag drives both the button's enabled state and its label, so taps made while a logout
    // is running are ignored.
    var signingOut by remember { mutableStateOf(false) }

    InstaScreen(
        title = "Settings",
        onBack = onBack,
        actions = {
            TextButton(
                onClick = {
                    scope.launch {
                        // The flag is set before the logout call so the button disables at once,
                        // and the finally block clears it whatever the outcome.
                        signingOut = true
                        try {
                            // onSignedOut runs only if logout() returns without throwing, so a
                            // failed logout never navigates away.
                            logoutManager.logout()
                            onSignedOut()
                        } catch (e: CancellationException) {
                            // CancellationException is an Exception subclass, so it must be caught
                            // and rethrown before the general catch. Otherwise, cancelling the
                            // scope would be swallowed as an ordinary logout failure.
                            throw e
                        } catch (e: Exception) {
                            // Logout failed; the user stays signed in on this screen.
                        } finally { signingOut = false }
                    }
                },
                enabled = !signingOut,
            ) {
                // The icon and label use the theme's error colour to mark logout as a destructive
                // action.
                Icon(Icons.Outlined.Logout, "Logout", Modifier.size(18.dp), MaterialTheme.colorScheme.error)
                Spacer(Modifier.width(4.dp))
                // While signingOut is true the label reads "..." in place of "Logout", and the
                // button stays disabled.
                Text(if (signingOut) "..." else "Logout", color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelSmall)
            }
        },
    ) {
        // verticalScroll lets the whole list scroll when its rows are taller than the screen, with
        // the scroll position remembered across recompositions.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {

            // ── Account ──
            InstaSettingsItem(
                title = "Account",
                onClick = onOpenAccountSettings,
                leadingIcon = Icons.Outlined.Person,
                subtitle = "Username, email, password, phone",
            )
            // A divider sits between each pair of rows in a group, with none after the last row
            // before a spacer.
            InstaDivider()
            InstaSettingsItem(
                title = "Privacy",
                onClick = onOpenPrivacySettings,
                leadingIcon = Icons.Outlined.Shield,
                subtitle = "SNS, PIN, block list",
            )
            InstaDivider()

            // The subscription row calls onOpenSubscription, whose default is a no-op.
            InstaSettingsItem(
                title = "My Subscription",
                onClick = onOpenSubscription,
                leadingIcon = Icons.Outlined.CardMembership,
                subtitle = "Plan and billing",
            )
            InstaDivider()
            InstaSettingsItem(
                title = "SpiderDesk Settings",
                onClick = onOpenSpiderSettings,
                leadingIcon = Icons.Outlined.Devices,
                subtitle = "Connection, display, audio",
            )
            InstaDivider()
            InstaSettingsItem(
                title = "Notifications",
                onClick = onOpenNotificationSettings,
                leadingIcon = Icons.Outlined.Notifications,
                subtitle = "Push and app notifications",
            )
            InstaDivider()
            InstaSettingsItem(
                title = "Connection Settings",
                onClick = onOpenConnectionSettings,
                leadingIcon = Icons.Outlined.Wifi,
                subtitle = "Sync and data usage",
            )
            InstaDivider()
            // The Theme row is wired to onOpenAppearance, which has no default and so must be
            // supplied.
            InstaSettingsItem(
                title = "Theme",
                onClick = onOpenAppearance,
                leadingIcon = Icons.Outlined.Palette,
                subtitle = "Dark, light, or system",
            )
            InstaDivider()

            InstaSettingsItem(
                title = "Country & Language",
                onClick = onOpenCountrySettings,
                leadingIcon = Icons.Outlined.Language,
                subtitle = "Region and language",
            )
            InstaDivider()
            InstaSettingsItem(
                title = "Storage",
                onClick = onOpenStorage,
                leadingIcon = Icons.Outlined.Storage,
                subtitle = "Cache and downloads",
            )
            InstaDivider()
            // The Weekly Summary row calls onExtra17, which defaults to a no-op. This is the last
            // row of the account group, so no divider follows it.
            InstaSettingsItem(
                title = "Weekly Summary",
                onClick = onExtra17,
                leadingIcon = Icons.Outlined.Assessment,
                subtitle = "Email reports",
            )

            // A 24 dp gap separates the account group from the SUPPORT header below.
            Spacer(Modifier.height(24.dp))

            // ── Support ──
            InstaSectionHeader("SUPPORT")
            // These rows pass title and onClick by position and give no subtitle.
            InstaSettingsItem("Help & FAQ", onOpenHelp, leadingIcon = Icons.Outlined.Help)
            InstaDivider()
            InstaSettingsItem("Feedback", onOpenFeedback, leadingIcon = Icons.Outlined.Feedback)
            InstaDivider()
            InstaSettingsItem("About", onOpenAbout, leadingIcon = Icons.Outlined.Info)

            Spacer(Modifier.height(24.dp))

            // ── Danger zone ──
            InstaSectionHeader("DANGER ZONE")
            // This row only calls onOpenDeleteAccount. No deletion happens on this screen.
            InstaSettingsItem(
                title = "Delete Account",
                onClick = onOpenDeleteAccount,
                leadingIcon = Icons.Outlined.DeleteForever,
                subtitle = "Permanently delete your account",
            )

            // The 32 dp bottom spacer keeps the last row clear of the bottom edge once the list is
            // scrolled to the end.
            Spacer(Modifier.height(32.dp))
        }
    }
}
