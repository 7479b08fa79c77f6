/*
 * Draws a read-only country-code field and a modal bottom sheet that lists every ISO country with
 * a search box. The caller owns both the selected code and whether the sheet is shown.
 * CountryField only reports a tap through onOpenPicker. CountryPickerSheet reports a chosen code
 * through onSelect and a close request through onDismiss, and never hides itself. Both draw their
 * flags with flagEmoji.
 */
package com.lanrivan.spiderdesk.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

@Composable
fun CountryField(
    code: String,
    onOpenPicker: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With an empty onValueChange and readOnly set, typing cannot change the text, so the field
    // only shows a new value when the caller passes a new code.
    OutlinedTextField(
        value = code,
        onValueChange = {},
        modifier = modifier.fillMaxWidth(),
        readOnly = true,
        label = { Text("국가") },
        leadingIcon = {
            Text(
                text = flagEmoji(code),
                fontSize = 28.sp,
            )
        },
        trailingIcon = {
            IconButton(onClick = onOpenPicker) {
                Icon(Icons.Filled.Public, contentDescription = "국가 선택")
            }
        },
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CountryPickerSheet(
    initialCode: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val sheetState = rememberModalBottomSheetState()
    // The list is built once while the sheet stays in composition. Names come from the device's
    // default locale, so the sort order follows the user's language. ifBlank falls back to the
    // bare code when the JDK has no display name for it.
    val countries = remember {
        Locale.getISOCountries()
            .map { iso ->
                val locale = Locale("", iso)
                val name = locale.getDisplayCountry(Locale.getDefault()).ifBlank { iso }
                CountryItem(iso.uppercase(Locale.US), name)
            }
            .sortedBy { it.name }
    }
    // The query survives configuration changes because it uses rememberSaveable, while the country
    // list uses plain remember and is rebuilt.
    var query by rememberSaveable { mutableStateOf("") }
    // This reruns only when the query changes. A blank query returns the full list. Otherwise it
    // keeps a country if the trimmed query appears anywhere in its code or its name, ignoring
    // case, so "kr" matches the code KR and any name containing "kr".
    val filtered = remember(query, countries) {
        if (query.isBlank()) countries else countries.filter { country ->
            country.code.contains(query.trim(), ignoreCase = true) ||
                country.name.contains(query.trim(), ignoreCase = true)
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("국가 선택", style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("검색") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            )
            // The 440dp cap keeps a long list from stretching the sheet, and the LazyColumn
            // scrolls within that height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 440.dp),
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    contentPadding = PaddingValues(bottom = 16.dp),
                ) {
                    // Items are keyed by code, which keeps row identity stable as the filter adds
                    // and removes rows, since getISOCountries returns each code once.
                    items(filtered, key = { it.code }) { country ->
                        ListItem(
                            leadingContent = {
                                Text(
                                    text = flagEmoji(country.code),
                                    fontSize = 28.sp,
                                )
                            },
                            headlineContent = {
                                Text("${country.name} (${country.code})")
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .selectable(
                                    selected = country.code.equals(initialCode, ignoreCase = true),
                                    onClick = {
                                        onSelect(country.code)
                                    },
                                ),
                        )
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Input that is not exactly two characters, including an empty string, comes back unchanged.
 * Otherwise each letter is shifted into the Unicode regional indicator range that starts at
 * U+1F1E6 for A, and fonts that support it render the pair as a flag. For example, in "kr" the
 * letter K is 75, and 75 − 65 = 10 gives U+1F1F0.
 */
private fun flagEmoji(code: String): String {
    if (code.length != 2) return code
    val first = 0x1F1E6 - 'A'.code + code[0].uppercaseChar().code
    val second = 0x1F1E6 - 'A'.code + code[1].uppercaseChar().code
    return String(Character.toChars(first)) + String(Character.toChars(second))
}
