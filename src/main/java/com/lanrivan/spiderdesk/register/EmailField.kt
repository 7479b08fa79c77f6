/*
 * Draws the email input of the registration form inside a lazy list item. It reads the email from
 * the shared form state and writes each edit back as a copied form. A locked email disables the
 * field and adds a lock icon and a note.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class EmailField(
    private val isEmailLocked: Boolean,
    private val formState: MutableState<RegisterForm>,
) {
    @Composable
    fun LazyItemScope.Content() {
        val form = formState.value
        OutlinedTextField(
            value = form.email,
            onValueChange = { if (!isEmailLocked) formState.value = formState.value.copy(email = it.trim()) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isEmailLocked,
            readOnly = isEmailLocked,
            label = { Text("Email") },
            trailingIcon = { LockIcon(isEmailLocked).Content() },
            supportingText = { EmailLockedNote(isEmailLocked).Content() },
            shape = RoundedCornerShape(12.dp)
        )
    }
}
