/*
 * Lays out the register screen's Continue and Cancel buttons in a column inside a lazy list item.
 * Continue is enabled only when the handle text matches the pattern and the handle status is
 * Available. Pressing it runs the current form through validate. A returned error string goes to
 * the snackbar; otherwise the form is given to the view model and onCompleted is called. Cancel
 * just invokes onCancel.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("ktlint", "detekt", "ViewModelForwarding")
@Composable
internal fun LazyItemScope.RegisterActions(
    form: MutableState<RegisterForm>,
    handleStatus: State<SignupViewModel.HandleStatus>,
    onCancel: () -> Unit,
    scope: CoroutineScope,
    vm: SignupViewModel,
    onCompleted: () -> Unit,
    snackbar: SnackbarHostState,
    secondaryTextColor: Color,
) {
    // Submitting is only possible once the handle is well-formed and reported as available.
    val handleOk = Regex("^[a-zA-Z0-9._-]{3,20}$").matches(form.value.handle)
    // Any other status keeps the button disabled even for a well-formed handle, and a handle such
    // as "ab" fails the 3–20 length rule whatever its status.
    val avail = handleStatus.value is SignupViewModel.HandleStatus.Available
    val isValid = handleOk && avail
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Button(
            onClick = {
                val values = form
                val error = validate(values.value)
                if (error != null) {
                    // showSnackbar suspends but onClick does not, so the message is shown in a
                    // coroutine on the supplied scope.
                    scope.launch {
                        snackbar.showSnackbar(message = error)
                    }
                } else {
                    // The form is stored in the view model before onCompleted runs, and a non-null
                    // validate result skips both steps.
                    vm.setForm(values.value)
                    onCompleted()
                }
            },
            enabled = isValid,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(4278228470)),
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
        ) {
            Text("Continue")
        }
        TextButton(
            onClick = onCancel,
            modifier = Modifier.fillMaxWidth(),
        ) {
            CancelLabel(secondaryTextColor)
        }
    }
}
