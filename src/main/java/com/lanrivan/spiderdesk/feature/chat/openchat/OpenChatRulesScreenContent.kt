/*
 * Renders the open-chat rules screen as a column with an info card, an optional pair of action
 * buttons and a lazy list of the current rules, or a placeholder when there are none. All state
 * lives in MutableState holders owned by the caller. This code reads currentRules and isEditable,
 * and its buttons only set showAddDialog or showTemplateDialog. Each list row receives
 * editingIndex, newRuleText, showAddDialog and currentRules so it can act on that same shared
 * state. OpenChatRulesBody is the internal entry point and forwards everything to the private
 * content function.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.theme.SpiderColors.TextSecondary

/**
 * Takes state holders rather than plain values so that nested rows and buttons write back into the
 * caller's state, and any assignment to currentRules.value recomposes the list.
 */
@Composable
private fun OpenChatRulesScreenContent(
    paddingValues: PaddingValues,
    currentRules: androidx.compose.runtime.MutableState<List<String>>,
    showAddDialog: androidx.compose.runtime.MutableState<Boolean>,
    newRuleText: androidx.compose.runtime.MutableState<String>,
    showTemplateDialog: androidx.compose.runtime.MutableState<Boolean>,
    editingIndex: androidx.compose.runtime.MutableState<Int?>,
    isEditable: Boolean
) {
    // Padding is applied before background, so the light background fills only the area inside the
    // scaffold insets, not behind them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .background(Color(0xFFFAFAFA)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Info Card
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFE3F2FD)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Filled.Info,
                        contentDescription = "Información",
                        tint = InstagramBlue,
                        modifier = Modifier.size(20.dp)
                    )
                    Spacer(Modifier.width(8.dp))
                    // The Spanish text tells the user that these rules are shown to clients when
                    // they accept a conversation.
                    Text(
                        "Estas reglas se mostrarán a los clientes cuando acepten una conversación tuya.",
                        style = MaterialTheme.typography.bodySmall,
                        color = TextSecondary
                    )
                }
            }
        }

        // Botones Agregar regla
        if (isEditable) {
            // Both buttons use weight(1f), so they split the row width equally. In read-only mode
            // the row and its trailing spacer are left out entirely.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Only raises the flag; the rule list is untouched until the save handler in
                // RuleSaveButton runs and clears showAddDialog again.
                OutlinedButton(
                    onClick = { showAddDialog.value = true },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Icon(Icons.Filled.Add, null, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(4.dp))
                    Text("Agregar regla", style = MaterialTheme.typography.bodySmall)
                }

                // Only raises the template flag; this composable never resets it.
                OutlinedButton(
                    onClick = { showTemplateDialog.value = true },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Icon(Icons.Filled.Settings, null, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(4.dp))
                    Text("Desde plantilla", style = MaterialTheme.typography.bodySmall)
                }
            }

            Spacer(Modifier.height(16.dp))
        }

        // fillMaxSize inside the Column takes whatever height remains below the card and the
        // buttons.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // An empty rule list produces a single placeholder item, so the list always shows
            // something. The placeholder also receives isEditable.
            if (currentRules.value.isEmpty()) {
                item {
                    EmptyRulesPlaceholder(isEditable = isEditable)
                }
            } else {
                // itemsIndexed passes zero-based positions; for example, the third rule gets index
                // 2. No key is given, so rows are identified by position.
                itemsIndexed(currentRules.value) { index, rule ->
                    RuleListItem(
                        index = index,
                        rule = rule,
                        isEditable = isEditable,
                        editingIndex = editingIndex,
                        newRuleText = newRuleText,
                        showAddDialog = showAddDialog,
                        currentRules = currentRules
                    )
                }
            }
        }
    }
}

/**
 * Internal wrapper that maps its own parameter order, with isEditable second, onto the private
 * content's order, where isEditable comes last.
 */
@Composable
internal fun OpenChatRulesBody(
    paddingValues: PaddingValues,
    isEditable: Boolean,
    showAddDialog: androidx.compose.runtime.MutableState<Boolean>,
    showTemplateDialog: androidx.compose.runtime.MutableState<Boolean>,
    currentRules: androidx.compose.runtime.MutableState<List<String>>,
    editingIndex: androidx.compose.runtime.MutableState<Int?>,
    newRuleText: androidx.compose.runtime.MutableState<String>
) {
    OpenChatRulesScreenContent(paddingValues, currentRules, showAddDialog, newRuleText, showTemplateDialog, editingIndex, isEditable)
}
