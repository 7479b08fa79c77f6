/*
 * Compose helpers for chat media. One builds a MediaProcessor on the default FirebaseStorage
 * instance and keeps it across recompositions. The other draws a progress bar while loading and a
 * card for any error message, with the two checked independently.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.firebase.storage.FirebaseStorage

@Composable
fun rememberMediaProcessor(): MediaProcessor {
    val context = LocalContext.current
    // With no keys, remember builds the processor once at this point in the composition and hands
    // back the same instance on each recomposition; a new one is made only after this call leaves
    // and re-enters composition.
    return remember { 
        MediaProcessor(FirebaseStorage.getInstance())
    }
}

@Composable
fun MediaProcessingState(
    isLoading: Boolean,
    progress: Float = 0f,
    errorMessage: String? = null
) {
    if (isLoading) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The lambda is read when the bar is drawn, and Material3 treats the value as a
            // fraction from 0 to 1, so 0.5f fills half the bar.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "미디어 처리 중...",
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
        
    // This does not depend on isLoading, so the error card can appear under the progress bar when
    // both are set; a null message draws nothing.
    errorMessage?.let { error ->
        Card(
            modifier = Modifier.padding(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.errorContainer
            )
        ) {
            Text(
                text = "처리 오류: $error",
                modifier = Modifier.padding(12.dp),
                color = MaterialTheme.colorScheme.onErrorContainer
            )
        }
    }
}
