/*
 * Shows how much space the app's cache directory, the "image_cache" folder inside it and the
 * external "downloads" files folder take up, and lets the user empty each one. The three sizes and
 * the dialog flags are remembered Compose state owned by StorageManagementScreen and measured once
 * on the IO dispatcher. A card button only records a clearType and opens a confirmation dialog.
 * Confirming hands setter lambdas to clearCache, which deletes and recreates the chosen folder,
 * re-measures all three sizes and then closes the dialog. Because "image_cache" sits inside
 * cacheDir, the Cache figure always includes the Image Cache figure.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.InstaScreen
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun StorageManagementScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    var cacheSize by remember { mutableLongStateOf(0L) }
    var imagesCacheSize by remember { mutableLongStateOf(0L) }
    var downloadedFilesSize by remember { mutableLongStateOf(0L) }
    var isClearing by remember { mutableStateOf(false) }
    var showClearDialog by remember { mutableStateOf(false) }
    // Holds "all", "images" or "downloads", or empty before any card is tapped; it picks the
    // dialog text, the card that shows a spinner and what clearCache deletes.
    var clearType by remember { mutableStateOf("") }

    // Keyed on Unit, so it runs once when the screen enters composition and not on recomposition;
    // later sizes come only from clearCache. Until it finishes every size is 0, so no card shows
    // its button.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            cacheSize = context.cacheDir.calculateDirSize()
            imagesCacheSize = File(context.cacheDir, "image_cache").let { if (it.exists()) it.calculateDirSize() else 0L }
            // getExternalFilesDir can return null, for example when external storage is
            // unavailable, and that case reads as 0 bytes.
            downloadedFilesSize = context.getExternalFilesDir("downloads")?.calculateDirSize() ?: 0L
        }
    }

    InstaScreen("Storage", onBack) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(Modifier.height(16.dp))

            // isLoading is true only for the card whose type matches clearType, so only that
            // card's button shows a spinner while clearing runs.
            StorageCard(
                title = "Cache",
                sizeBytes = cacheSize,
                description = "Temporary data generated during app usage. Clearing cache won't affect your data.",
                buttonText = "Clear",
                isLoading = isClearing && clearType == "all",
                onClear = {
                    clearType = "all"
                    showClearDialog = true
                }
            )

            Spacer(Modifier.height(12.dp))

            StorageCard(
                title = "Image Cache",
                sizeBytes = imagesCacheSize,
                description = "Cached images from posts and profiles. Will be re-downloaded when needed.",
                buttonText = "Clear",
                isLoading = isClearing && clearType == "images",
                onClear = {
                    clearType = "images"
                    showClearDialog = true
                }
            )

            Spacer(Modifier.height(12.dp))

            // Despite the "Manage" label, this button opens the same delete confirmation as the
            // other cards, with type "downloads".
            StorageCard(
                title = "Downloads",
                sizeBytes = downloadedFilesSize,
                description = "Files you've downloaded through the app.",
                buttonText = "Manage",
                isLoading = isClearing && clearType == "downloads",
                onClear = {
                    clearType = "downloads"
                    showClearDialog = true
                }
            )

            Spacer(Modifier.height(24.dp))

            Card(
                modifier = Modifier.padding(horizontal = 16.dp),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                )
            ) {

            }

            Spacer(Modifier.height(32.dp))

        }
    }

    if (showClearDialog) {
        // The title capitalises clearType, so "images" becomes "Clear Images?" and "all" becomes
        // "Clear All?".
        AlertDialog(
            onDismissRequest = { showClearDialog = false },
            icon = {

            },
            title = {
                Text("Clear ${clearType.replaceFirstChar { it.uppercase() }}?")
            },
            text = {
                val message = when (clearType) {
                    "images" -> "This will clear all cached images. They will be re-downloaded when viewing."
                    "all" -> "This will clear all cached data. The app may load slower until cache is rebuilt."
                    "downloads" -> "This will delete all downloaded files. This action cannot be undone."
                    else -> ""
                }
                Text(message)
            },
            confirmButton = {
                Button(
                    onClick = {
                        clearCache(scope, { isClearing = it }, context, { cacheSize = it }, { imagesCacheSize = it }, { downloadedFilesSize = it }, { showClearDialog = it }, clearType)
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error
                    )
                ) {
                    Text("Clear")
                }
            },
            dismissButton = {
                TextButton(onClick = { showClearDialog = false }) {
                    Text("Cancel")
                }
            }
        )
    }
}

/**
 * Runs in the screen's coroutine scope and reports back only through the passed setters, because
 * it cannot write the composable's state directly. Any type other than the three known strings
 * deletes nothing but still re-measures every size and closes the dialog.
 */
private fun clearCache(
    scope: CoroutineScope,
    setClearing: (Boolean) -> Unit,
    context: Context,
    setCacheSize: (Long) -> Unit,
    setImagesCacheSize: (Long) -> Unit,
    setDownloadedFilesSize: (Long) -> Unit,
    setShowDialog: (Boolean) -> Unit,
    type: String
) {
    scope.launch {
        // Set before switching to IO, so the matching card disables its button and shows the
        // spinner for the whole deletion.
        setClearing(true)
        withContext(Dispatchers.IO) {
            when (type) {
                "all" -> {
                    context.cacheDir.deleteRecursively()
                    // The directory is recreated right away, so later cache writes and the size
                    // scan below find an existing, empty folder.
                    context.cacheDir.mkdirs()
                }
                "images" -> {
                    val imageCache = File(context.cacheDir, "image_cache")
                    // If the image folder does not exist, nothing is deleted or created, and its
                    // size stays 0.
                    if (imageCache.exists()) {
                        imageCache.deleteRecursively()
                        imageCache.mkdirs()
                    }
                }
                "downloads" -> {
                    context.getExternalFilesDir("downloads")?.let {
                        it.deleteRecursively()
                        it.mkdirs()
                    }
                }
            }
            // All three sizes are re-measured whatever the type. Clearing "all" also removes
            // image_cache, so both the Cache and Image Cache cards must update.
            setCacheSize(context.cacheDir.calculateDirSize())
            setImagesCacheSize(File(context.cacheDir, "image_cache").let { if (it.exists()) it.calculateDirSize() else 0L })
            setDownloadedFilesSize(context.getExternalFilesDir("downloads")?.calculateDirSize() ?: 0L)
        }
        // These run after withContext returns, back on the scope's dispatcher. For
        // rememberCoroutineScope that is the composition's main thread, so the dialog closes only
        // once deletion and measuring are done.
        setClearing(false)
        setShowDialog(false)
    }
}

/**
 * Draws one titled size readout with its description and an action button. All behaviour comes
 * from the caller through isLoading and onClear.
 */
@Composable
private fun StorageCard(
    title: String,
    sizeBytes: Long,
    description: String,
    buttonText: String,
    isLoading: Boolean,
    onClear: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text(
                        text = formatFileSize(sizeBytes),
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold
                    )
                }
                // When the size is 0 the button is hidden entirely, including before the first
                // measurement finishes, so an empty folder offers nothing to clear.
                if (sizeBytes > 0) {
                    OutlinedButton(
                        onClick = onClear,
                        enabled = !isLoading,
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                strokeWidth = 2.dp
                            )
                        } else {
                            Text(buttonText)
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = description,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Uses 1024-based steps with fewer decimals at smaller units. For example, 1_572_864 gives "1.5
 * MB", 1536 gives "2 KB" because %.0f rounds 1.5 up, and 500 gives "500 B". String.format uses the
 * default locale, so the decimal separator can be a comma.
 */
private fun formatFileSize(bytes: Long): String {
    return when {
        bytes >= 1_073_741_824 -> "%.2f GB".format(bytes / 1_073_741_824.0)
        bytes >= 1_048_576 -> "%.1f MB".format(bytes / 1_048_576.0)
        bytes >= 1024 -> "%.0f KB".format(bytes / 1024.0)
        else -> "$bytes B"
    }
}

/**
 * Adds the lengths of regular files found by walking the tree from this path; directories
 * themselves add nothing. Called on a plain file, it returns that file's length. A path that does
 * not exist gives 0.
 */
private fun File.calculateDirSize(): Long {
    if (!exists()) return 0L
    return try {
        walkTopDown().filter { it.isFile }.map { it.length() }.sum()
    } catch (e: Exception) {
        // Any exception during the walk discards the partial total, so the whole result becomes 0
        // instead of an undercount.
        0L
    }
}
