package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Top bar of the rules screen: back, title and (for the owner) Save with the edited list. */
@Composable
internal fun OpenChatRulesContent(
    onBack: () -> Unit,
    isEditable: Boolean,
    onSave: (List<String>) -> Unit,
    isLoading: Boolean,
    currentRules: MutableState<List<String>>
) {
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.DarkGray) }
        Text("Reglas del chat", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        if (isEditable) {
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.padding(end = 16.dp).size(20.dp), strokeWidth = 2.dp)
            } else {
                TextButton(onClick = { onSave(currentRules.value) }) { Text("Guardar", color = InstagramBlue, fontWeight = FontWeight.SemiBold) }
            }
        }
    }
}

/** A template row; tapping adds the template to the rules unless it is already there. */
@Composable
internal fun RuleTemplateItem(currentRules: MutableState<List<String>>, index: Int) {
    val template = defaultRuleTemplates[index]
    val added = template in currentRules.value
    Row(
        modifier = Modifier.fillMaxWidth().clickable(enabled = !added) { currentRules.value = currentRules.value + template }.padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(template, modifier = Modifier.weight(1f), color = if (added) Color.Gray else Color.Unspecified)
        if (added) Icon(Icons.Default.Check, contentDescription = null, tint = InstagramBlue)
    }
}

@Composable
internal fun EmptyRulesPlaceholder(isEditable: Boolean) {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(
            if (isEditable) "Aún no hay reglas. Agrega una o elige una plantilla." else "Este chat aún no tiene reglas.",
            color = Color.Gray,
            textAlign = TextAlign.Center
        )
    }
}

@Composable internal fun ruleInputPlaceholder() = Text("Escribe la regla")
@Composable internal fun addRuleDismissLabel() = Text("Cancelar")
@Composable internal fun templateDialogTitle() = Text("Plantillas de reglas")
@Composable internal fun templateConfirmLabel() = Text("Listo")
@Composable internal fun moveUpIcon() = Icon(Icons.Default.KeyboardArrowUp, contentDescription = "Move up")
@Composable internal fun moveDownIcon() = Icon(Icons.Default.KeyboardArrowDown, contentDescription = "Move down")
@Composable internal fun editIcon() = Icon(Icons.Default.Edit, contentDescription = "Edit", tint = Color.Gray)
@Composable internal fun deleteIcon() = Icon(Icons.Default.Delete, contentDescription = "Delete", tint = Color.Red)
