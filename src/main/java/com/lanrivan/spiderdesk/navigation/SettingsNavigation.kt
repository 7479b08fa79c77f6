/*
 * Registers the settings part of the navigation graph as an extension on NavGraphBuilder, mapping
 * each "settings/..." route string to one screen composable. Every destination first composes
 * LogoutListenerAuthenticated with the shared NavController and then its screen. Each screen's
 * callbacks are lambdas that either push another route by its string or call popBackStack to
 * return. The Me screen at "settings" is the hub, and the account, privacy and notification group
 * screens open subsets of the same routes, so several destinations can be reached by more than one
 * path. Theme state is not held here: the current ThemeMode and its setter come in from the caller
 * and are only passed through to the appearance screen.
 */
package com.lanrivan.spiderdesk.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.feature.me.MeScreen
import com.lanrivan.spiderdesk.feature.me.settings.AboutScreen
import com.lanrivan.spiderdesk.feature.me.settings.AccountSettingsScreen
import com.lanrivan.spiderdesk.feature.me.settings.AppNotificationSettingsScreen
import com.lanrivan.spiderdesk.feature.me.settings.AppearanceScreen
import com.lanrivan.spiderdesk.feature.me.settings.BillingHistoryScreen
import com.lanrivan.spiderdesk.feature.me.settings.ChangeEmailScreen
import com.lanrivan.spiderdesk.feature.me.settings.ChangeIdScreen
import com.lanrivan.spiderdesk.feature.me.settings.ChangePasswordScreen
import com.lanrivan.spiderdesk.feature.me.settings.ChangePhoneScreen
import com.lanrivan.spiderdesk.feature.me.settings.ConnectionSettingsScreen
import com.lanrivan.spiderdesk.feature.me.settings.DeleteAccountScreen
import com.lanrivan.spiderdesk.feature.me.settings.FeedbackScreen
import com.lanrivan.spiderdesk.feature.me.settings.HelpScreen
import com.lanrivan.spiderdesk.feature.me.settings.NoticesScreen
import com.lanrivan.spiderdesk.feature.me.settings.NotificationsGroupScreen
import com.lanrivan.spiderdesk.feature.me.settings.PinSetupScreen
import com.lanrivan.spiderdesk.feature.me.settings.PinToggleMenuScreen
import com.lanrivan.spiderdesk.feature.me.settings.PrivacyGroupScreen
import com.lanrivan.spiderdesk.feature.me.settings.PrivacySettingsScreen
import com.lanrivan.spiderdesk.feature.me.settings.PushNotificationSettingsScreen
import com.lanrivan.spiderdesk.feature.me.settings.ReleasesScreen
import com.lanrivan.spiderdesk.feature.me.settings.SnsToggleScreen
import com.lanrivan.spiderdesk.feature.me.settings.SpiderSettingsScreen
import com.lanrivan.spiderdesk.feature.me.settings.StorageManagementScreen
import com.lanrivan.spiderdesk.feature.me.settings.SubscriptionScreen
import com.lanrivan.spiderdesk.feature.me.settings.WeeklySummaryScreen
import com.lanrivan.spiderdesk.ui.settings.BlockListScreen
import com.lanrivan.spiderdesk.ui.settings.CountrySettingsScreen
import com.lanrivan.spiderdesk.ui.theme.ThemeMode

/**
 * themeMode is read when this builder runs and is handed to AppearanceScreen as currentMode, and
 * onChangeTheme is the only way this graph reports a new mode back to the caller. navController
 * must belong to the NavHost that hosts these routes, since every callback navigates through it.
 */
fun NavGraphBuilder.settingsNavigation(navController: NavController, themeMode: ThemeMode, onChangeTheme: (ThemeMode) -> Unit) {
    composable("settings") {
        // Composed ahead of the screen on this route, as on every other route in this function, so
        // it is present whichever settings screen is on top.
        LogoutListenerAuthenticated(navController = navController)
        // Each onOpen and onExtra callback pushes one route from this function on top of settings,
        // and popBackStack in that child brings the user back here. onExtra8, onExtra11, onExtra12
        // and onExtra17 lead to privacy, push_notifications, app_notifications and weekly_summary.
        MeScreen(
            onBack = { navController.popBackStack() },
            onOpenChangeId = { navController.navigate("settings/change_id") },
            onOpenChangeEmail = { navController.navigate("settings/change_email") },
            onOpenChangePassword = { navController.navigate("settings/change_password") },
            onOpenChangePhone = { navController.navigate("settings/change_phone") },
            onOpenSnsToggle = { navController.navigate("settings/sns_toggle") },
            onOpenPinMenu = { navController.navigate("settings/pin_menu") },
            onOpenBlockList = { navController.navigate("settings/block_list") },
            onExtra8 = { navController.navigate("settings/privacy") },
            onOpenSubscription = { navController.navigate("settings/subscription") },
            onOpenSpiderSettings = { navController.navigate("settings/spider") },
            onExtra11 = { navController.navigate("settings/push_notifications") },
            onExtra12 = { navController.navigate("settings/app_notifications") },
            onOpenConnectionSettings = { navController.navigate("settings/connection") },
            onOpenAppearance = { navController.navigate("settings/appearance") },
            onOpenCountrySettings = { navController.navigate("settings/country") },
            onOpenStorage = { navController.navigate("settings/storage") },
            onExtra17 = { navController.navigate("settings/weekly_summary") },
            onOpenHelp = { navController.navigate("settings/help") },
            onOpenFeedback = { navController.navigate("settings/feedback") },
            onOpenAbout = { navController.navigate("settings/about") },
            onOpenDeleteAccount = { navController.navigate("settings/delete_account") },
            onOpenAccountSettings = { navController.navigate("settings/account") },
            onOpenPrivacySettings = { navController.navigate("settings/privacy_group") },
            onOpenNotificationSettings = { navController.navigate("settings/notifications_group") },
            onSignedOut = {
                FirebaseAuth.getInstance().signOut()
                navController.navigate("login") {
                    // onSignedOut ends the FirebaseAuth session before navigating. popUpTo(0) with
                    // inclusive then clears the existing back stack, so Back on login cannot
                    // return to a settings screen.
                    popUpTo(0) { inclusive = true }
                }
            }
        )
    }
    // Leaf screen whose only callback pops back to the Me screen, its only opener in this
    // function.
    composable("settings/spider") {
        LogoutListenerAuthenticated(navController = navController)
        SpiderSettingsScreen(
            onBack = { navController.popBackStack() }
        )
    }
    // Opens the same four change_* routes that the Me screen opens directly, so those destinations
    // can sit above either settings or settings/account, and popBackStack returns to whichever
    // pushed them.
    composable("settings/account") {
        LogoutListenerAuthenticated(navController = navController)
        AccountSettingsScreen(
            onBackClick = { navController.popBackStack() },
            onIdClick = { navController.navigate("settings/change_id") },
            onEmailClick = { navController.navigate("settings/change_email") },
            onPasswordClick = { navController.navigate("settings/change_password") },
            onPhoneClick = { navController.navigate("settings/change_phone") }
        )
    }
    // Groups four routes that the Me screen also opens directly, so each can be entered from
    // either screen.
    composable("settings/privacy_group") {
        LogoutListenerAuthenticated(navController = navController)
        PrivacyGroupScreen(
            onBack = { navController.popBackStack() },
            onOpenPrivacy = { navController.navigate("settings/privacy") },
            onOpenSnsToggle = { navController.navigate("settings/sns_toggle") },
            onOpenPinMenu = { navController.navigate("settings/pin_menu") },
            onOpenBlockList = { navController.navigate("settings/block_list") }
        )
    }
    // Both notification routes it opens are also reachable from the Me screen, through onExtra11
    // and onExtra12.
    composable("settings/notifications_group") {
        LogoutListenerAuthenticated(navController = navController)
        NotificationsGroupScreen(
            onBack = { navController.popBackStack() },
            onOpenPushNotifications = { navController.navigate("settings/push_notifications") },
            onOpenAppNotifications = { navController.navigate("settings/app_notifications") }
        )
    }
    composable("settings/push_notifications") {
        LogoutListenerAuthenticated(navController = navController)
        PushNotificationSettingsScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("settings/app_notifications") {
        LogoutListenerAuthenticated(navController = navController)
        AppNotificationSettingsScreen(
            onBack = { navController.popBackStack() }
        )
    }
    // Billing history is only reachable from here, through onViewBillingHistory.
    composable("settings/subscription") {
        LogoutListenerAuthenticated(navController = navController)
        // onManageSubscription leaves the settings/ prefix and pushes "store" on top of this
        // screen, so Back from there returns to subscription.
        SubscriptionScreen(
            onBack = { navController.popBackStack() },
            onViewBillingHistory = { navController.navigate("settings/billing_history") },
            onManageSubscription = { navController.navigate("store") }
        )
    }
    composable("settings/billing_history") {
        LogoutListenerAuthenticated(navController = navController)
        BillingHistoryScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("settings/connection") {
        LogoutListenerAuthenticated(navController = navController)
        ConnectionSettingsScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
    // Opened from the Me screen by onExtra17 only, and it only pops back.
    composable("settings/weekly_summary") {
        LogoutListenerAuthenticated(navController = navController)
        WeeklySummaryScreen(
            onBack = { navController.popBackStack() }
        )
    }
    // Opened from the Me screen by onExtra8 and from the privacy group by onOpenPrivacy, so Back
    // lands on whichever of the two opened it.
    composable("settings/privacy") {
        LogoutListenerAuthenticated(navController = navController)
        PrivacySettingsScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("settings/delete_account") {
        LogoutListenerAuthenticated(navController = navController)
        // onLogoutClick only navigates: it clears the back stack to login with popUpTo(0)
        // inclusive, like the Me screen's sign-out path, but without the FirebaseAuth call that
        // path makes first.
        DeleteAccountScreen(
            onBackClick = { navController.popBackStack() },
            onLogoutClick = {
                navController.navigate("login") {
                    popUpTo(0) { inclusive = true }
                }
            }
        )
    }
    // About is the only screen in this function that opens releases and notices, so Back from
    // either of them lands here.
    composable("settings/about") {
        LogoutListenerAuthenticated(navController = navController)
        AboutScreen(
            onBack = { navController.popBackStack() },
            onOpenReleaseNotes = { navController.navigate("settings/releases") },
            onOpenNotices = { navController.navigate("settings/notices") }
        )
    }
    composable("settings/releases") {
        LogoutListenerAuthenticated(navController = navController)
        ReleasesScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
    composable("settings/notices") {
        LogoutListenerAuthenticated(navController = navController)
        NoticesScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
    // Help pushes the same feedback route that the Me screen opens, so feedback can sit above
    // either screen and pops back to it.
    composable("settings/help") {
        LogoutListenerAuthenticated(navController = navController)
        HelpScreen(
            onBack = { navController.popBackStack() },
            onOpenFeedback = { navController.navigate("settings/feedback") }
        )
    }
    composable("settings/feedback") {
        LogoutListenerAuthenticated(navController = navController)
        FeedbackScreen(onBackClick = { navController.popBackStack() })
    }
    composable("settings/storage") {
        LogoutListenerAuthenticated(navController = navController)
        StorageManagementScreen(
            onBack = { navController.popBackStack() }
        )
    }
    // The four change_* routes are reachable from both the Me screen and account settings, and
    // each is a leaf that only pops back.
    composable("settings/change_id") {
        LogoutListenerAuthenticated(navController = navController)
        ChangeIdScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
    composable("settings/change_email") {
        LogoutListenerAuthenticated(navController = navController)
        ChangeEmailScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
    composable("settings/change_password") {
        LogoutListenerAuthenticated(navController = navController)
        ChangePasswordScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
    composable("settings/change_phone") {
        LogoutListenerAuthenticated(navController = navController)
        ChangePhoneScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
    // Opened by onOpenSnsToggle on both the Me screen and the privacy group, and it only pops
    // back.
    composable("settings/sns_toggle") {
        LogoutListenerAuthenticated(navController = navController)
        SnsToggleScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
    // Reached from the onOpenPinMenu callbacks on both the Me screen and the privacy group, and
    // it leads on to pin_setup.
    composable("settings/pin_menu") {
        LogoutListenerAuthenticated(navController = navController)
        PinToggleMenuScreen(
            onBack = { navController.popBackStack() },
            onOpenPinSetup = { navController.navigate("settings/pin_setup") }
        )
    }
    // Only pin_menu opens pin_setup in this function, so its popBackStack always lands on the pin
    // menu.
    composable("settings/pin_setup") {
        LogoutListenerAuthenticated(navController = navController)
        PinSetupScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("settings/appearance") {
        LogoutListenerAuthenticated(navController = navController)
        // onChangeClick reports the chosen mode through onChangeTheme before popping, so the
        // caller's theme update is issued while this entry is still on the stack. onBackClick pops
        // without reporting anything, which leaves the theme as it was.
        AppearanceScreen(
            currentMode = themeMode,
            onBackClick = { navController.popBackStack() },
            onChangeClick = { mode ->
                onChangeTheme(mode)
                navController.popBackStack()
            }
        )
    }
    // Opened only from the Me screen in this function, and it only pops back.
    composable("settings/country") {
        LogoutListenerAuthenticated(navController = navController)
        CountrySettingsScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
    // Reached from the onOpenBlockList callbacks on both the Me screen and the privacy
    // group.
    composable("settings/block_list") {
        LogoutListenerAuthenticated(navController = navController)
        BlockListScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
}
