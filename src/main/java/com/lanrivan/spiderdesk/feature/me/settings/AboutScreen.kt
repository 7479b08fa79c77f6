/*
 * Builds a scrollable About screen that shows the app's name, its version and build number read
 * from the package manager, and grouped rows of actions. The two update rows hand taps back to the
 * caller through callbacks, while the remaining rows open fixed addresses through openUrl, which
 * sends an ACTION_VIEW intent. If the version lookup fails, fixed defaults are shown, and a link
 * that no installed app can open is only logged.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Facebook
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.NewReleases
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material.icons.outlined.Tag
import androidx.compose.material.icons.outlined.Work
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSectionHeader
import com.lanrivan.spiderdesk.ui.components.InstaSettingsItem

/**
 * Only onBack is required; the release-notes and notices callbacks default to empty lambdas, so a
 * caller that omits them gets rows that do nothing when tapped.
 */
@Composable
fun AboutScreen(
    onBack: () -> Unit,
    onOpenReleaseNotes: () -> Unit = {},
    onOpenNotices: () -> Unit = {}
) {
    // The context is read once during composition and captured by every link row's click lambda,
    // so each tap starts its intent from this context.
    val context = LocalContext.current
    // The app looks up its own package with no extra flags. Any exception yields null instead of
    // failing the composition, and the two version values below then use their defaults.
    val packageInfo: PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }
    
    // The elvis fallbacks cover both a failed lookup and a missing versionName in the returned
    // info. For example, a null packageInfo makes the line below read "Version 1.0.0 (Build 1)".
    val versionName = packageInfo?.versionName ?: "1.0.0"
    val versionCode = packageInfo?.longVersionCode ?: 1L

    InstaScreen(
        title = "About",
        onBack = onBack
    ) {
        // The column scrolls vertically so that rows below the visible area can still be reached.
        // It also centres the icon, title and version text horizontally.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(32.dp))
            
            Icon(
                Icons.Outlined.Devices,
                null,
                modifier = Modifier.size(80.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            Text("Threadline", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
            Text(
                "Version $versionName (Build $versionCode)", 
                color = MaterialTheme.colorScheme.onSurfaceVariant, 
                style = MaterialTheme.typography.bodyMedium
            )
            
            Spacer(modifier = Modifier.height(32.dp))
            
            // The two rows in this section call the callbacks passed in by the caller rather than
            // opening a link, unlike every section below.
            InstaSectionHeader("APP UPDATES")
            InstaSettingsItem(
                title = "Release Notes",
                subtitle = "See what's new in this version",
                icon = Icons.Outlined.NewReleases,
                onClick = onOpenReleaseNotes
            )
            InstaDivider()
            InstaSettingsItem(
                title = "Notices",
                subtitle = "Important announcements",
                icon = Icons.Outlined.Campaign,
                onClick = onOpenNotices
            )
            
            Spacer(modifier = Modifier.height(24.dp))
            
            // Each row from here down calls openUrl with a fixed address, so changing a
            // destination means editing the string in that row's lambda.
            InstaSectionHeader("INFORMATION")
            InstaSettingsItem(
                title = "How to Use Threadline",
                subtitle = "User guide and tutorials",
                icon = Icons.Outlined.MenuBook,
                onClick = { openUrl(context, "https://threadline.example/docs") }
            )
            InstaDivider()
            // This address uses the mailto scheme, so ACTION_VIEW is resolved by an app that
            // handles mail addresses rather than by a web browser.
            InstaSettingsItem(
                title = "Contact Support",
                subtitle = "Send a message to our team",
                icon = Icons.Outlined.Email,
                onClick = { openUrl(context, "mailto:support@threadline.example") }
            )
            InstaDivider()
            InstaSettingsItem(
                title = "Careers",
                subtitle = "Join the Threadline team",
                icon = Icons.Outlined.Work,
                onClick = { openUrl(context, "https://threadline.example/careers") }
            )
            
            Spacer(modifier = Modifier.height(24.dp))
            
            InstaSectionHeader("FOLLOW US")
            InstaSettingsItem(
                title = "Facebook",
                subtitle = "Like us on Facebook",
                icon = Icons.Outlined.Facebook,
                onClick = { openUrl(context, "https://facebook.com/threadlineapp") }
            )
            InstaDivider()
            InstaSettingsItem(
                title = "X (Twitter)",
                subtitle = "Follow us on X",
                icon = Icons.Outlined.Tag,
                onClick = { openUrl(context, "https://x.com/threadlineapp") }
            )
            
            Spacer(modifier = Modifier.height(24.dp))
            
            InstaSectionHeader("LEGAL")
            InstaSettingsItem(
                title = "Terms of Service",
                subtitle = "Read our terms",
                icon = Icons.Outlined.Description,
                onClick = { openUrl(context, "https://threadline.example/terms") }
            )
            InstaDivider()
            InstaSettingsItem(
                title = "Privacy Policy",
                subtitle = "How we handle your data",
                icon = Icons.Outlined.PrivacyTip,
                onClick = { openUrl(context, "https://threadline.example/privacy") }
            )
            InstaDivider()
            InstaSettingsItem(
                title = "Open Source Licenses",
                subtitle = "Third-party software licenses",
                icon = Icons.Outlined.Code,
                onClick = { openUrl(context, "https://threadline.example/licenses") }
            )
            
            Spacer(modifier = Modifier.height(32.dp))
            
            // The footer text is a fixed literal and, unlike the version line, is not taken from
            // the package info.
            Text(
                "© 2024 Bluefen Studio Inc.\nAll rights reserved.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
            
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

/**
 * This function wraps the string in a Uri and asks the system for any activity that can view it.
 * The function returns nothing, so callers cannot tell whether an app was opened.
 */
private fun openUrl(context: Context, url: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
