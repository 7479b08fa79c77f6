/*
 * Renders an open-chat profile form with a nickname field, a random-nickname button and a bio
 * field, each followed by a live character counter. The class keeps no state of its own. It reads
 * and writes the two MutableState holders it is given, so the caller owns the values and Compose
 * recomposes this content when either changes. Each text field accepts an edit only when the whole
 * new value fits its limit of 20 or 100 characters.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The word lists are passed unchanged to generateRandomNickname on every press of the random
 * button.
 */
class OpenChatProfileContent(
    private val adjectives: List<String>,
    private val nouns: List<String>,
    private val nicknameState: MutableState<String>,
    private val bioState: MutableState<String>
) {

    /**
     * Declared as invoke so a caller can render an instance by calling it like a function, as
     * content().
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Nickname",
                    style = MaterialTheme.typography.labelMedium,
                    color = Color.Gray
                )

                // The generated value is assigned straight to the state, so it skips the
                // 20-character check that the text field applies to typed input.
                TextButton(onClick = {
                    nicknameState.value = generateRandomNickname(adjectives, nouns)
                }) {
                    Text("Random Nickname")
                }
            }

            // 닉네임 입력
            OutlinedTextField(
                value = nicknameState.value,
                onValueChange = {
                    if (it.length <= 20) nicknameState.value = it
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Enter a nickname") },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFF3797F0),
                    unfocusedBorderColor = Color(0xFFE0E0E0)
                )
            )
            // The counter reads the same state as the field. With 20 characters entered, typing a
            // 21st is rejected, so the value stays at 20 characters and the label stays at 20/20.
            Text(
                text = "${nicknameState.value.length}/20",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                color = Color.Gray,
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.labelSmall
            )

            Spacer(modifier = Modifier.height(16.dp))

            // 자기소개 입력
            Text("Bio", style = MaterialTheme.typography.labelMedium, color = Color.Gray)
            // Equal minLines and maxLines keep the box three lines tall. A paste that would bring
            // the bio from 90 to 110 characters is discarded whole rather than cut to 100.
            OutlinedTextField(
                value = bioState.value,
                onValueChange = {
                    if (it.length <= 100) bioState.value = it
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Introduce yourself") },
                maxLines = 3,
                minLines = 3,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFF3797F0),
                    unfocusedBorderColor = Color(0xFFE0E0E0)
                )
            )
            // This counter works like the nickname counter above, measured against the
            // 100-character bio limit.
            Text(
                text = "${bioState.value.length}/100",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                color = Color.Gray,
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
