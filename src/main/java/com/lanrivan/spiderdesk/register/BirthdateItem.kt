/*
 * Renders the birthdate field of the signup form, bound to the shared form state. Each edit writes
 * one new form value that carries both the birthdate and the age derived from it, so the two never
 * drift apart.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

class BirthdateItem(
    private val form: MutableState<RegisterForm>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val birthdate = this@BirthdateItem.form.value.birthdate
        val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next)
        val shape = RoundedCornerShape(12.dp)
        val modifier = Modifier.fillMaxWidth()
        // Store the trimmed birthdate and recompute the age from it
        val onValueChange = { v: String ->
            val trimmed = v.trim()
            this@BirthdateItem.form.value = form.value.copy(
                birthdate = trimmed,
                age = calcAgeKorean(trimmed),
            )
        }
        OutlinedTextField(
            value = birthdate,
            onValueChange = onValueChange,
            modifier = modifier,
            label = { Text("Birthdate") },
            keyboardOptions = keyboardOptions,
            shape = shape,
        )
    }
}
