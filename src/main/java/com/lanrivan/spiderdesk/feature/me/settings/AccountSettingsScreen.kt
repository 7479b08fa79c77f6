package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AlternateEmail
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSettingsItem

/**
 * Account group: each row only forwards its click, and the caller decides where it leads.
 */
@Composable
fun AccountSettingsScreen(
    onBackClick: () -> Unit,
    onIdClick: () -> Unit,
    onEmailClick: () -> Unit,
    onPasswordClick: () -> Unit,
    onPhoneClick: () -> Unit
) {
    val user = FirebaseAuth.getInstance().currentUser

    InstaScreen(title = "Account", onBack = onBackClick) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            InstaSettingsItem(
                title = "Username",
                onClick = onIdClick,
                icon = Icons.Outlined.AlternateEmail,
                subtitle = "Change your @ID"
            )
            InstaDivider()
            InstaSettingsItem(
                title = "Email",
                onClick = onEmailClick,
                icon = Icons.Outlined.Email,
                subtitle = user?.email?.takeIf { it.isNotEmpty() } ?: "Change your email address"
            )
            InstaDivider()
            InstaSettingsItem(
                title = "Password",
                onClick = onPasswordClick,
                icon = Icons.Outlined.Lock,
                subtitle = "Change your password"
            )
            InstaDivider()
            InstaSettingsItem(
                title = "Phone Number",
                onClick = onPhoneClick,
                icon = Icons.Outlined.Phone,
                subtitle = user?.phoneNumber?.takeIf { it.isNotEmpty() } ?: "Change your phone number"
            )
        }
    }
}
