/*
 * Places the shared handle field in a lazy list item. The field is wired to the form state for the
 * typed handle and to the view model for availability checks.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.lanrivan.spiderdesk.ui.common.HandleField

class HandleFieldItem(
    private val formState: MutableState<RegisterForm>,
    private val handleStatusState: State<SignupViewModel.HandleStatus>,
    private val vm: SignupViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        val form = formState.value
        HandleField(
            value = form.handle,
            onValueChange = { formState.value = formState.value.copy(handle = it) },
            status = handleStatusState.value,
            onDebouncedCheck = { vm.checkHandleAvailability(it) },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
