package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.R

/**
 * Sign-in providers of the account as chips, wrapping onto new lines when they don't fit.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowChips(chips: List<ProviderChip>) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        chips.forEach { chip ->
            AssistChip(
                onClick = {},
                enabled = false,
                label = { ProviderChipText(chip) },
                leadingIcon = chip.icon,
            )
        }
    }
}

/**
 * Maps Firebase provider ids ("google.com", "password", "phone") to chips; other ids show as is.
 */
internal fun providersToChips(providers: List<String>): List<ProviderChip> =
    providers.distinct().map { id ->
        when (id) {
            "google.com" -> ProviderChip("Google") {
                Icon(painterResource(R.drawable.ic_google_logo), null, Modifier.size(16.dp), tint = Color.Unspecified)
            }
            "password" -> ProviderChip("Email") { Icon(Icons.Default.Email, null, Modifier.size(16.dp)) }
            "phone" -> ProviderChip("Phone") { Icon(Icons.Default.Phone, null, Modifier.size(16.dp)) }
            else -> ProviderChip(id, null)
        }
    }
