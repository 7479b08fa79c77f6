/*
 * Runs the app bootstrap off the main thread and publishes its outcome as StartupState LiveData,
 * while separately keeping the theme mode in a StateFlow backed by private shared preferences.
 * Construction starts both jobs: bootstrap moves the state from Loading to Done or Error, and
 * loadTheme reads the saved theme. changeTheme writes preferences and the flow before calling the
 * repository, so a repository failure leaves the local choice in place. bootstrap can be called
 * again to retry.
 */
package com.lanrivan.spiderdesk.ui.startup

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrivan.spiderdesk.core.AppBootstrapper
import com.lanrivan.spiderdesk.data.UserSettingsRepository
import com.lanrivan.spiderdesk.ui.theme.ThemeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class StartupViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userSettingsRepository: UserSettingsRepository
) : ViewModel() {

    /**
     * Opened on first use; loadTheme and changeTheme share this file and its "theme_mode" key.
     */
    private val prefs by lazy {
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
    }
    /**
     * Starts as Loading so observers get a value before any bootstrap result arrives.
     */
    private val _state = MutableLiveData<StartupState>(StartupState.Loading)
    val state: LiveData<StartupState> = _state

    // Theme state, starts as SYSTEM
    private val _themeMode = MutableStateFlow(ThemeMode.SYSTEM)
    val themeMode: StateFlow<ThemeMode> = _themeMode.asStateFlow()

    init {
        bootstrap()
        viewModelScope.launch { loadTheme() }
    }

    fun bootstrap() {
        // Set directly with value, so bootstrap must be called on the main thread; results below
        // use postValue because they arrive on the IO dispatcher.
        _state.value = StartupState.Loading
        Log.d("StartupViewModel", "Starting bootstrap...")

        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                Log.d("StartupViewModel", "Running AppBootstrapper...")
                val result = AppBootstrapper(context).run()
                Log.d("StartupViewModel", "Bootstrap result: isSignedIn=${result.isSignedIn}, emailVerified=${result.emailVerified}")
                result
            }.onSuccess { r ->
                Log.d("StartupViewModel", "Bootstrap success, posting Done state")
                _state.postValue(StartupState.Done(r.isSignedIn, r.emailVerified))
            }.onFailure { e ->
                Log.e("StartupViewModel", "Bootstrap failed", e)
                // Falls back to fixed text when the exception carries no message.
                _state.postValue(StartupState.Error(e.message ?: "bootstrap failed"))
            }
        }
    }

    private suspend fun loadTheme() {
        try {
            // A missing key yields "SYSTEM", and any stored string other than "LIGHT" or "DARK"
            // also resolves to SYSTEM.
            val savedType = prefs.getString("theme_mode", "SYSTEM")
            val mode = if (savedType != null) {
                when (savedType) {
                    "LIGHT" -> ThemeMode.LIGHT
                    "DARK" -> ThemeMode.DARK
                    else -> ThemeMode.SYSTEM
                }
            } else {
                ThemeMode.SYSTEM
            }
            _themeMode.value = mode
            Log.d("StartupViewModel", "Loaded theme: $mode")

        } catch (e: Exception) {
            Log.w("StartupViewModel", "Theme load failed", e)
            // Any failure reading preferences leaves the theme at SYSTEM.
            _themeMode.value = ThemeMode.SYSTEM
        }
    }

    fun changeTheme(newTheme: ThemeMode) {
        viewModelScope.launch {
            try {
                // Update SharedPreferences and the StateFlow right away
                prefs.edit().putString("theme_mode", newTheme.name).apply()
                _themeMode.value = newTheme
                Log.d("StartupViewModel", "Saved theme: $newTheme")
                // The enum name saved above is what loadTheme maps back; a repository failure here
                // is only logged, keeping the local choice.
                try {
                    userSettingsRepository.updateTheme(newTheme)
                } catch (e: Exception) {
                    Log.w("StartupViewModel", "Firebase theme save failed", e)
                }
            } catch (e: Exception) {
                Log.e("StartupViewModel", "Theme save failed", e)
                // Even if the preferences write throws, the UI still follows the chosen theme for
                // this session.
                _themeMode.value = newTheme
            }
        }
    }
}
