/*
 * Holds three theme preferences (mode, dynamic color, high contrast) as state flows, filled from
 * private shared preferences when the view model is created. Each setter updates its flow first
 * and then saves with apply, so collectors see the change at once while the disk write runs in the
 * background. The composable helpers read the flows through collectAsState, so callers recompose
 * when a setting changes, and they fold in the system dark setting and the OS version.
 */
package com.lanrivan.spiderdesk.ui.theme

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class ThemeManager @Inject constructor(
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val _themeMode = MutableStateFlow(ThemeMode.SYSTEM)
    val themeMode: StateFlow<ThemeMode> = _themeMode.asStateFlow()

    private val _useDynamicColor = MutableStateFlow(false)
    val useDynamicColor: StateFlow<Boolean> = _useDynamicColor.asStateFlow()

    private val _useHighContrast = MutableStateFlow(false)
    val useHighContrast: StateFlow<Boolean> = _useHighContrast.asStateFlow()

    init {
        // Runs during construction, so the flows already hold the saved values before any screen
        // collects them.
        loadPreferences()
    }

    private fun loadPreferences() {
        val modeIndex = prefs.getInt(KEY_THEME_MODE, ThemeMode.SYSTEM.ordinal)
        // The stored int is an enum ordinal, so with the current order a saved 2 maps back to
        // SYSTEM; reordering ThemeMode changes the meaning of saved values.
        _themeMode.value = ThemeMode.entries[modeIndex]
        _useDynamicColor.value = prefs.getBoolean(KEY_USE_DYNAMIC_COLOR, false)
        _useHighContrast.value = prefs.getBoolean(KEY_USE_HIGH_CONTRAST, false)
    }

    fun setThemeMode(mode: ThemeMode) {
        _themeMode.value = mode
        // Saves the ordinal so that loadPreferences can map it back through ThemeMode.entries.
        prefs.edit().putInt(KEY_THEME_MODE, mode.ordinal).apply()
    }

    fun setUseDynamicColor(enabled: Boolean) {
        _useDynamicColor.value = enabled
        prefs.edit().putBoolean(KEY_USE_DYNAMIC_COLOR, enabled).apply()
    }

    fun setUseHighContrast(enabled: Boolean) {
        _useHighContrast.value = enabled
        prefs.edit().putBoolean(KEY_USE_HIGH_CONTRAST, enabled).apply()
    }

    @Composable
    fun isDarkTheme(): Boolean {
        // Read before the branch so this composable call happens in every composition, whatever
        // the mode is.
        val systemDark = isSystemInDarkTheme()
        return when (themeMode.collectAsState().value) {
            ThemeMode.LIGHT -> false
            ThemeMode.DARK -> true
            ThemeMode.SYSTEM -> systemDark
        }
    }

    @Composable
    fun shouldUseDynamicColor(): Boolean {
        // Dynamic color needs Android 12 (API 31, S); on older versions this returns false even
        // when the saved preference is true.
        return useDynamicColor.collectAsState().value && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    @Composable
    fun shouldUseHighContrast(): Boolean {
        return useHighContrast.collectAsState().value
    }

    companion object {
        private const val PREFS_NAME = "theme_preferences"
        private const val KEY_THEME_MODE = "theme_mode"
        private const val KEY_USE_DYNAMIC_COLOR = "use_dynamic_color"
        private const val KEY_USE_HIGH_CONTRAST = "use_high_contrast"
    }
}
