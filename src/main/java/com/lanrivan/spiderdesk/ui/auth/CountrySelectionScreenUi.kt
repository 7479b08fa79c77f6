package com.lanrivan.spiderdesk.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lanrivan.spiderdesk.data.Countries

// Not named CountrySelectionScreen.kt: the Compose compiler would generate ComposableSingletons$CountrySelectionScreenKt for
// it, the name the existing lambda holder in this package already has.

/**
 * Country onboarding: the user searches the list, picks one country and continues. The pick is
 * kept in [CountrySelectionViewModel]; [onContinue] receives its code.
 */
@Composable
fun CountrySelectionScreen(
    onContinue: (String) -> Unit,
    viewModel: CountrySelectionViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val countries = remember {
        Countries.all.map { Country(it.code, it.name, it.nameKr, it.flag) }
    }
    var query by rememberSaveable { mutableStateOf("") }
    // A blank query shows every country; otherwise the trimmed query matches code or either name.
    val filtered = remember(query, countries) {
        val q = query.trim()
        if (q.isEmpty()) countries else countries.filter {
            it.code.contains(q, ignoreCase = true) ||
                it.name.contains(q, ignoreCase = true) ||
                it.nameKr.contains(q)
        }
    }

    Scaffold { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "관심 국가를 선택하세요",
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "선택한 국가의 소식을 먼저 보여드립니다.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
            )
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = `ComposableSingletons$CountrySelectionScreenKt`.lambda_1,
                leadingIcon = `ComposableSingletons$CountrySelectionScreenKt`.lambda_2,
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )
            LazyColumn(modifier = Modifier.weight(1f)) {
                items(filtered, key = { it.code }) { country ->
                    val selected = uiState.selectedCountry == country.code
                    ListItem(
                        leadingContent = { Text(country.flagEmoji, fontSize = 28.sp) },
                        headlineContent = { Text(country.nameKr) },
                        supportingContent = { Text(country.name) },
                        trailingContent = {
                            if (selected) {
                                Icon(
                                    Icons.Default.CheckCircle,
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.primary,
                                )
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = selected,
                                onClick = { viewModel.selectCountry(country.code) },
                            ),
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            Button(
                onClick = { uiState.selectedCountry?.let(onContinue) },
                enabled = uiState.selectedCountry != null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(12.dp),
                content = `ComposableSingletons$CountrySelectionScreenKt`.lambda_3,
            )
        }
    }
}
