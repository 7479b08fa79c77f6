/*
 * Puts the window back into default inset fitting, saved bar colours and visible system bars when
 * the composable leaves composition. Each saved value is applied only when it was captured.
 */
package com.lanrivan.spiderdesk.ui.components.media

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Restores the window's insets handling, system bar colours, layout flags and
 * system bar visibility when [UnifiedMediaViewerContent] leaves the composition.
 */
@Composable
internal fun UnifiedMediaViewerContentDisposable(
    window: Window?,
    originalNavBarColor: Int?,
    originalStatusBarColor: Int?,
    originalNavContrast: Boolean?
) {
    DisposableEffect(Unit) { onDispose { } }
    // With a Unit key this cleanup runs only on leaving composition, and it uses the arguments
    // from the first composition.
    DisposableEffect(Unit) {
        onDispose {
            // When window is null, no restoration happens at all.
            window?.let {
                WindowCompat.setDecorFitsSystemWindows(it, true)
                // A null saved colour leaves the bar's current colour in place.
                originalNavBarColor?.let { c -> it.navigationBarColor = c }
                originalStatusBarColor?.let { c -> it.statusBarColor = c }
                // isNavigationBarContrastEnforced exists only from API 29 (Q), so older devices
                // skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && originalNavContrast != null) {
                    it.isNavigationBarContrastEnforced = originalNavContrast
                }
                // Clearing this flag and showing the system bars happen regardless of which saved
                // values were captured.
                it.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                WindowCompat.getInsetsController(it, it.decorView)
                    .show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }
}
