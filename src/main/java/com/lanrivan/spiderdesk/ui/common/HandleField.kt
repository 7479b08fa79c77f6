package com.lanrivan.spiderdesk.ui.common

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.R
import com.lanrivan.spiderdesk.register.SignupViewModel
import com.lanrivan.spiderdesk.util.ErrorCode
import com.lanrivan.spiderdesk.util.HandleValidator
import com.lanrivan.spiderdesk.util.ValidationResult
import com.lanrivan.spiderdesk.util.ValidationRules

/** Right-side inset so long handles don't overlap the trailing status icon. */
private val RightBadgeInset: Dp = 80.dp

/**
 * Handle input with format validation and debounced availability check.
 *
 * Thin wrapper over [ValidatedAsyncField]: format validation is synchronous, the availability
 * badge is rendered in the overlaid trailing slot.
 *
 * @param onDebouncedCheck invoked with the normalised handle.
 */
@Composable
fun HandleField(
    value: String,
    onValueChange: (String) -> Unit,
    status: SignupViewModel.HandleStatus,
    onDebouncedCheck: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = stringResource(R.string.handle_label),
    hint: String = stringResource(R.string.handle_idle_hint),
    enabled: Boolean = true,
) {
    // Read here because the validate lambda below runs outside composition, where LocalContext
    // cannot be read; it captures this value.
    val ctx = LocalContext.current
    // A blank field never counts as a valid handle.
    val isValidHandle = !value.isBlank() && HandleValidator.validate(ctx, value, false) == ValidationResult.Ok

    // The badge is overlaid on the field rather than placed beside it; reservedTrailingWidthDp keeps 80dp
    // clear at the end so typed text stops short of it.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Input is normalised on every change and again before the availability check, so the
        // callback always receives the normalised form.
        ValidatedAsyncField(
            value = value,
            onValueChange = { onValueChange(ValidationRules.normalizeHandleInput(it)) },
            availability = status.toAvailabilityStatus(),
            validator = { blank, v -> handleErrorMessage(ctx, HandleValidator.validate(ctx, v, blank)) },
            onDebouncedCheck = { onDebouncedCheck(ValidationRules.normalizeHandleInput(it)) },
            modifier = Modifier.fillMaxWidth(),
            label = label,
            idleHint = hint,
            enabled = enabled,
            reservedTrailingWidthDp = RightBadgeInset,
        )
        // Only render the availability badge once the format is valid.
        if (isValidHandle) {
            // Error and Idle draw nothing here; an Error message reaches the field through
            // AvailabilityStatus.Error instead.
            AvailabilityBadge(
                status = status,
                modifier = Modifier.align(Alignment.CenterEnd),
            )
        }
    }
}

/** Maps the ViewModel's [SignupViewModel.HandleStatus] onto the shared shell's
 *  [AvailabilityStatus]. `Invalid` and `Idle` both map to `Idle`. */
private fun SignupViewModel.HandleStatus.toAvailabilityStatus(): AvailabilityStatus =
    when (this) {
        is SignupViewModel.HandleStatus.Idle,
        is SignupViewModel.HandleStatus.Invalid -> AvailabilityStatus.Idle
        is SignupViewModel.HandleStatus.Checking -> AvailabilityStatus.Checking
        is SignupViewModel.HandleStatus.Available -> AvailabilityStatus.Available
        is SignupViewModel.HandleStatus.Taken -> AvailabilityStatus.Unavailable
        is SignupViewModel.HandleStatus.Error -> AvailabilityStatus.Error(message)
    }

/**
 * Chips are disabled so they ignore taps, and disabledLabelColor is overridden so the label keeps
 * the primary or error colour instead of the dimmed disabled one. Icons carry no content
 * description because the label text already states the status.
 */
@Composable
private fun AvailabilityBadge(
    status: SignupViewModel.HandleStatus,
    modifier: Modifier = Modifier,
) {
    // Idle, Invalid and Error fall through to the else branch and render nothing.
    when (status) {
        is SignupViewModel.HandleStatus.Checking -> CircularProgressIndicator(
            modifier = modifier.size(18.dp),
            strokeWidth = 2.dp,
        )

        is SignupViewModel.HandleStatus.Available -> SuggestionChip(
            onClick = {},
            enabled = false,
            modifier = modifier,
            label = { Text(stringResource(R.string.badge_available)) },
            icon = { Icon(Icons.Default.CheckCircle, contentDescription = null) },
            colors = SuggestionChipDefaults.suggestionChipColors(
                disabledLabelColor = MaterialTheme.colorScheme.primary,
            ),
        )

        is SignupViewModel.HandleStatus.Taken -> SuggestionChip(
            onClick = {},
            enabled = false,
            modifier = modifier,
            label = { Text(stringResource(R.string.badge_taken)) },
            icon = { Icon(Icons.Default.Cancel, contentDescription = null) },
            colors = SuggestionChipDefaults.suggestionChipColors(
                disabledLabelColor = MaterialTheme.colorScheme.error,
            ),
        )

        else -> Unit
    }
}

/**
 * Returns null when there is nothing to show. The inner when has no else branch, so a new
 * ErrorCode will not compile until it gets a message here.
 */
private fun handleErrorMessage(ctx: Context, result: ValidationResult): String? = when (result) {
    ValidationResult.Ok -> null
    is ValidationResult.Error -> when (result.code) {
        ErrorCode.EMPTY -> ctx.getString(R.string.err_handle_empty)
        ErrorCode.TOO_SHORT -> ctx.getString(R.string.err_handle_too_short)
        ErrorCode.TOO_LONG -> ctx.getString(R.string.err_handle_too_long)
        ErrorCode.PATTERN -> ctx.getString(R.string.err_handle_pattern)
        ErrorCode.BANNED -> ctx.getString(R.string.err_handle_banned)
    }
}
