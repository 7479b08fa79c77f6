/*
 * Single-line nickname field that cuts input to 32 characters, hands it to the caller, and shows
 * either a localized validation message or a hint beside a length counter. The caller owns the
 * text through value and onValueChange, while the error message lives in remembered local state.
 * Each edit is truncated, reported upward, then checked by ChannelNicknameValidator, whose error
 * code is turned into a string resource.
 */
package com.lanrivan.spiderdesk.ui.common

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.lanrivan.spiderdesk.R
import com.lanrivan.spiderdesk.util.ChannelNicknameValidator
import com.lanrivan.spiderdesk.util.ErrorCode
import com.lanrivan.spiderdesk.util.ValidationResult

/**
 * Channel name/nickname input with:
 * - 32 character cap
 * - counter, helper text, localized error messages
 */
@Composable
fun NicknameField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = stringResource(R.string.nickname_label),
    placeholder: String = stringResource(R.string.nickname_placeholder),
    enabled: Boolean = true,
    imeAction: ImeAction = ImeAction.Next,
    accent: Color = Color(0xFF2E7D32),
) {
    val context = LocalContext.current
    // Set only inside onChange, so a value passed in from outside is not checked until the user
    // edits it.
    var error by remember { mutableStateOf<String?>(null) }

    fun onChange(new: String) {
        // take counts UTF-16 chars, so pasting 40 characters keeps only the first 32.
        val next = new.take(32)
        onValueChange(next) // hard cap at 32 chars
        // Blank input clears the error instead of validating, so an emptied field shows the hint,
        // not a message.
        error =
            if (next.isBlank()) null else validateNow(context, next)
    }

    // Built from the caller's value, not from the truncated edit, e.g. "12/32" for a 12-char
    // value.
    val counter = "${value.length}/32"
    val showError = error != null || value.isBlank()
    val isError = error != null

    // isError and the supporting text both follow the error state, so the red outline and the
    // message appear together.
    OutlinedTextField(
        value = value,
        onValueChange = ::onChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        singleLine = true,
        label = { Text(label) },
        placeholder = { Text(placeholder) },
        isError = isError,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Text,
            imeAction = imeAction
        ),
        supportingText = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                if (error != null) {
                    Text(
                        text = error!!,
                        color = MaterialTheme.colorScheme.error
                    )
                } else {
                    Text(stringResource(R.string.nickname_hint))
                }
                Text(
                    text = counter,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    )
}

/**
 * Validate ngay để hiển thị message localized. Dùng mã lỗi từ ChannelNicknameValidator.
 */
private fun validateNow(ctx: Context, input: String): String? {
    // Returns null for Ok and otherwise a localized string. Because the inner when is an
    // expression with no else, each new ErrorCode needs its own branch here.
    return when (val r = ChannelNicknameValidator.validate(ctx, input)) {
        ValidationResult.Ok -> null
        is ValidationResult.Error -> when (r.code) {
            ErrorCode.EMPTY     -> ctx.getString(R.string.err_nick_empty)
            ErrorCode.TOO_SHORT -> ctx.getString(R.string.err_nick_too_short)
            ErrorCode.TOO_LONG  -> ctx.getString(R.string.err_nick_too_long)
            ErrorCode.PATTERN   -> ctx.getString(R.string.err_nick_pattern)
            ErrorCode.BANNED    -> ctx.getString(R.string.err_nick_banned)
        }
    }
}
