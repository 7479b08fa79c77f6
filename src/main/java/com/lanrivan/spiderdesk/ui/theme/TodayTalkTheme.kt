package com.lanrivan.spiderdesk.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * App theme. With a [ThemeManager] the saved mode (light, dark or system), dynamic colour and high
 * contrast apply; without one (e.g. CallActivity) the system dark setting decides.
 */
@Composable
fun TodayTalkTheme(
    themeManager: ThemeManager? = null,
    content: @Composable () -> Unit,
) {
    val systemDark = isSystemInDarkTheme()
    val darkTheme = themeManager?.isDarkTheme() ?: systemDark
    val dynamicColor = themeManager?.shouldUseDynamicColor() ?: false
    val highContrast = themeManager?.shouldUseHighContrast() ?: false
    val context = LocalContext.current

    val colorScheme = when {
        dynamicColor && darkTheme -> dynamicDarkColorScheme(context)
        dynamicColor -> dynamicLightColorScheme(context)
        darkTheme -> darkColorScheme(
            primary = SpiderColors.Primary,
            secondary = SpiderColors.GradientEnd,
            background = if (highContrast) Color.Black else SpiderColors.Background,
            surface = if (highContrast) Color.Black else SpiderColors.Surface,
            surfaceVariant = SpiderColors.SurfaceVariant,
            error = SpiderColors.Error,
            onBackground = if (highContrast) Color.White else SpiderColors.TextPrimary,
            onSurface = if (highContrast) Color.White else SpiderColors.TextPrimary,
            onSurfaceVariant = SpiderColors.TextSecondary,
            outline = SpiderColors.Border,
        )
        else -> lightColorScheme(
            primary = if (highContrast) SpiderColors.PrimaryDark else SpiderColors.Primary,
            secondary = SpiderColors.GradientEnd,
            error = SpiderColors.Error,
            onBackground = if (highContrast) Color.Black else Color(0xFF1C1B1F),
            onSurface = if (highContrast) Color.Black else Color(0xFF1C1B1F),
        )
    }

    MaterialTheme(
        colorScheme = colorScheme,
        content = content,
    )
}
