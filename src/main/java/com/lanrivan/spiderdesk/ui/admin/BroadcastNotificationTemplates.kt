/*
 * Draws a headed column with one full-width outlined button per template. Tapping a button writes
 * that template's three strings into the three MutableState holders the caller passes in, so
 * composables reading those states recompose with the template's values. The caller owns the
 * states, and this class only assigns them.
 */
package com.lanrivan.spiderdesk.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Each entry pairs a button label with a Triple ordered as title, body, image URL; an empty list
 * renders only the heading.
 */
internal class BroadcastNotificationTemplates(private val templates: List<Pair<String, Triple<String, String, String>>>, private val title: MutableState<String>, private val body: MutableState<String>, private val imageUrl: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .padding(12.dp)
        ) {
            Text(
                text = "빠른 템플릿",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(
                modifier = Modifier.height(8.dp)
            )
            // Destructures each Pair into its label and its Triple, drawing buttons in list order.
            templates.forEach { (label, template) ->
                OutlinedButton(
                    // Fills title, body and image URL from the chosen template
                    onClick = remember(template) {
                        {
                            // Every field is overwritten, so a template with empty strings clears
                            // whatever text was there before.
                            title.value = template.first
                            body.value = template.second
                            imageUrl.value = template.third
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors()
                ) {
                    Text(
                        text = label,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
                // Adds 4dp after every button, including the last one.
                Spacer(
                    modifier = Modifier.height(4.dp)
                )
            }
        }
    }
}
