/*
 * Places the shared nickname field in a lazy list item. The nickname is stored in the form's name
 * property, and each edit replaces the whole form with a copy.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.lanrivan.spiderdesk.ui.common.NicknameField

class NicknameFieldItem(
    private val formState: MutableState<RegisterForm>,
) {
    @Composable
    fun LazyItemScope.Content() {
        val form = formState.value
        NicknameField(
            value = form.name,
            onValueChange = { formState.value = formState.value.copy(name = it) },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
