package com.lanrivan.spiderdesk.ui.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import android.widget.Toast
import androidx.hilt.navigation.compose.hiltViewModel
import com.lanrivan.spiderdesk.data.Countries
import com.lanrivan.spiderdesk.ui.common.CountryPickerSheet
import com.lanrivan.spiderdesk.ui.components.InstaDivider
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import com.lanrivan.spiderdesk.ui.components.InstaSectionHeader
import com.lanrivan.spiderdesk.ui.components.InstaSettingsItem
import java.util.Locale

/**
 * Shows the user's interested countries (user_preferences/{uid}.selectedCountries) and lets the
 * user add or remove one; every change is saved at once through CountrySettingsViewModel.
 */
@Composable
fun CountrySettingsScreen(
    onBackClick: () -> Unit,
    viewModel: CountrySettingsViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val uiState by viewModel.uiState.collectAsState()
    var showPicker by remember { mutableStateOf(false) }

    LaunchedEffect(uiState.isUpdateSuccess) {
        if (uiState.isUpdateSuccess) {
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show()
            viewModel.clearUpdateStatus()
        }
    }

    InstaScreen(title = "Country & Language", onBack = onBackClick) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            InstaSectionHeader("INTERESTED COUNTRIES")
            if (uiState.selectedCountries.isEmpty() && !uiState.isLoading) {
                Text(
                    "No countries selected",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            uiState.selectedCountries.forEach { code ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(Countries.getFlagByCode(code), style = MaterialTheme.typography.titleLarge)
                    Spacer(Modifier.width(12.dp))
                    Text(countryName(code), Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                    IconButton(onClick = { viewModel.removeCountry(code) }, enabled = !uiState.isLoading) {
                        Icon(Icons.Outlined.Close, contentDescription = "Remove")
                    }
                }
                InstaDivider()
            }
            InstaSettingsItem(
                title = "Add Country",
                onClick = { showPicker = true },
                icon = Icons.Outlined.Add
            )
            if (uiState.isLoading) {
                Spacer(Modifier.height(16.dp))
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        }
    }

    if (showPicker) {
        CountryPickerSheet(
            initialCode = "",
            onSelect = { code ->
                showPicker = false
                viewModel.addCountry(code)
            },
            onDismiss = { showPicker = false }
        )
    }

    uiState.error?.let { error ->
        AlertDialog(
            onDismissRequest = { viewModel.clearError() },
            confirmButton = { TextButton(onClick = { viewModel.clearError() }) { Text("OK") } },
            text = { Text(error) }
        )
    }
}

private fun countryName(code: String): String =
    Countries.getByCode(code)?.name
        ?: Locale("", code).getDisplayCountry(Locale.getDefault()).ifBlank { code }
