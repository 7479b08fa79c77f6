/*
 * Validates a text field on every keystroke, and once the whole text passes final validation and
 * stays unchanged for 400 ms, asks the caller to run an availability check. The caller feeds the
 * result back through availability. Keystroke errors go into the remembered error state through
 * validateProgressive. rawValue follows both typing and external value changes and drives
 * passesFinalCheck. That flag gates the debounce effect, the trailing icon and the status text,
 * which share one supporting-text slot.
 */
package com.lanrivan.spiderdesk.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.R
import kotlinx.coroutines.delay

/**
 * supportingText 共用スロット対応のバリデーション付きテキストフィールド。
 *
 * バリデーションを以下の2段階で行う:
 * - タイピング中 (isKeyInput = true): 入力中の文字列を逐次検証し、エラーを表示
 * - 最終検証 (isKeyInput = false): 文字列全体を検証し、通過した場合のみ非同期チェックを行う
 *
 * @param availability 非同期チェックの状態。最終検証を通過している間だけ表示に使う
 * @param onDebouncedCheck 最終検証を通過した入力が 400ms 変化しなかったときに呼び出し
 * @param reservedTrailingWidthDp trailingIcon 用に確保する幅
 * @param hideAvailableInSupporting true なら Available 時に supportingText に何も表示しない
 */
@Composable
fun ValidatedAsyncField(
    value: String,
    onValueChange: (String) -> Unit,
    availability: AvailabilityStatus,
    validator: (isKeyInput: Boolean, input: String) -> String?,
    onDebouncedCheck: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String,
    idleHint: String,
    enabled: Boolean = true,
    reservedTrailingWidthDp: Dp = 80.dp,
    hideAvailableInSupporting: Boolean = true,
) {
    // Holds the last keystroke-validation message; null means no error, and blank input resets it
    // to null.
    val error = remember { mutableStateOf<String?>(null) }
    // Starts from value, then is overwritten both by typing and by later external value changes.
    var rawValue by remember { mutableStateOf(value) }

    // 外部からの value 変更を rawValue に反映
    LaunchedEffect(value) { rawValue = value }

    // Whitespace-only text counts as empty, so "  " gives hasText false.
    val hasText = !rawValue.isBlank()
    // The state is recreated only when rawValue or error changes, so the final validator runs once
    // per such change rather than on every recomposition.
    val passesFinalCheck by remember(rawValue, error.value) {
        mutableStateOf(hasText && error.value == null && validator(false, rawValue) == null)
    }

    // debounce: 最終検証を通過している間、400ms 後に再検証して通過すれば onDebouncedCheck を呼び出し
    LaunchedEffect(rawValue, passesFinalCheck) {
        // The effect is keyed on rawValue, so each new input cancels a pending delay and only text
        // left unchanged for 400 ms reaches onDebouncedCheck.
        if (!passesFinalCheck) return@LaunchedEffect
        delay(400)
        // Runs final validation again on the text captured when the effect started, just before
        // notifying the caller.
        if (validator(false, rawValue) == null) {
            onDebouncedCheck(rawValue)
        }
    }

    // The handler is rebuilt only when onValueChange or validator change identity; it writes
    // through the delegated rawValue state.
    val handleChange: (String) -> Unit = remember(onValueChange, validator) {
        { input: String ->
            rawValue = input
            onValueChange(input)
            // The caller is notified before the keystroke error is updated, and the error is
            // computed from the same input.
            validateProgressive(validator, error, input)
        }
    }

    val visibleHint = error.value
    // A valid, non-blank text whose check reported Unavailable or Error also marks the field as an
    // error, while Checking or Available do not.
    val isError = visibleHint != null ||
        (hasText && passesFinalCheck &&
            (availability is AvailabilityStatus.Unavailable ||
                availability is AvailabilityStatus.Error))
    // supportingText共用スロット - error/hint/status のいずれか1つを表示
    OutlinedTextField(
        value = value,
        onValueChange = handleChange,
        modifier = modifier,
        enabled = enabled,
        label = { Text(label) },
        trailingIcon = {
            Box(
                modifier = Modifier.width(reservedTrailingWidthDp).height(40.dp),
                contentAlignment = Alignment.CenterEnd,
            ) {
                // The availability icon appears only while the text is non-blank and passes final
                // validation; otherwise the reserved box stays empty.
                if (hasText && passesFinalCheck) {
                    when (availability) {
                        is AvailabilityStatus.Unavailable,
                        is AvailabilityStatus.Error,
                        -> Icon(
                            imageVector = Icons.Outlined.Info,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.error,
                        )
                        is AvailabilityStatus.Checking -> {
                            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        }
                        else -> Unit
                    }
                }
            }
        },
        supportingText = {
            when {
                // Priority is keystroke error, then idle hint for blank text, then availability
                // status, else idle hint, so exactly one branch is chosen.
                error.value != null -> Text(error.value!!, color = MaterialTheme.colorScheme.error)
                !hasText -> Text(idleHint)
                passesFinalCheck -> when (availability) {
                    is AvailabilityStatus.Idle -> Text(idleHint)
                    is AvailabilityStatus.Checking -> Text(stringResource(R.string.availability_checking))
                    is AvailabilityStatus.Available -> if (hideAvailableInSupporting) {
                        // Unit renders nothing, leaving the slot empty.
                        Unit
                    } else {
                        Text(stringResource(R.string.availability_ok), color = MaterialTheme.colorScheme.primary)
                    }
                    is AvailabilityStatus.Unavailable -> {
                        Text(stringResource(R.string.availability_ng), color = MaterialTheme.colorScheme.error)
                    }
                    is AvailabilityStatus.Error -> {
                        // The check's error message fills the placeholder in the format string.
                        Text(stringResource(R.string.availability_error, availability.message), color = MaterialTheme.colorScheme.error)
                    }
                }
                else -> Text(idleHint)
            }
        },
        isError = isError,
    )
}

/** タイピング中の検証。空入力ならエラーを消す */
private fun validateProgressive(
    validator: (isKeyInput: Boolean, input: String) -> String?,
    error: MutableState<String?>,
    input: String,
) {
    // Blank input clears the error without calling the validator; other input is checked with
    // isKeyInput set to true.
    error.value = if (input.isBlank()) null else validator(true, input)
}
