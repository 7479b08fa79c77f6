package com.lanrivan.spiderdesk.register

import androidx.compose.runtime.MutableState

// Keeps the loading flag set while onSubmit runs, also when it fails.
internal suspend fun submitWithLoading(loading: MutableState<Boolean>, onSubmit: suspend () -> Unit) {
  loading.value = true
  try {
    onSubmit()
  } finally {
    // Cleared in finally, so an exception or cancellation never leaves the spinner showing.
    loading.value = false
  }
}
