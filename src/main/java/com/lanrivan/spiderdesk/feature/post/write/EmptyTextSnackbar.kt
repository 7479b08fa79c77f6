/*
 * Suspends while the given host shows a fixed snackbar asking the user to enter text.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.SnackbarHostState

internal class EmptyTextSnackbar(
    private val host: SnackbarHostState
) {
    suspend operator fun invoke() {
        host.showSnackbar("Please enter some text")
    }
}
