/*
 * Holds the registration screen's state: the form, the region label shown to the user, and the
 * status of a handle check. Location fetches go through a chain built in the constructor: device
 * location provider and geocoder, then GeoUseCases, then SignupLocationInteractor. On success, a
 * fetch replaces the form and copies its region label into maskedLabel. A handle check first
 * validates the format locally and then asks the repository, dropping replies that a newer check
 * has superseded. Submitting hands the current form snapshot to the repository.
 */
package com.lanrivan.spiderdesk.register

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.R
import com.lanrivan.spiderdesk.geo.AndroidLocationProvider
import com.lanrivan.spiderdesk.geo.GeoUseCases
import com.lanrivan.spiderdesk.geo.GoogleGeocoderClient
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SignupViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val auth: FirebaseAuth,
    private val repo: RegisterRepository
) : ViewModel() {

    /**
     * The key is read from string resources and is used only to build the geocoder.
     */
    private val mapsKey = context.getString(R.string.google_maps_key)

    private val locationProvider = AndroidLocationProvider(context)
    private val geocoder = GoogleGeocoderClient(mapsKey)

    private val geoUseCases = GeoUseCases(
        locationProvider = locationProvider,
        geocoder = geocoder
    )

    private val interactor = SignupLocationInteractor(geoUseCases)

    // form
    private val _form = MutableStateFlow(
        RegisterForm.initial(
            displayName = auth.currentUser?.displayName,
            email = auth.currentUser?.email,
            phone = auth.currentUser?.phoneNumber
        )
    )
    /**
     * The form is seeded from the Firebase user signed in when this view model is created. With no
     * user, name, email and phone start as null.
     */
    val form: StateFlow<RegisterForm> = _form.asStateFlow()

    // label
    private val _maskedLabel = MutableStateFlow("")
    val maskedLabel: StateFlow<String> = _maskedLabel.asStateFlow()

    // handle
    sealed class HandleStatus {
        object Idle : HandleStatus()
        object Checking : HandleStatus()
        object Available : HandleStatus()
        object Taken : HandleStatus()
        object Invalid : HandleStatus()
        data class Error(val message: String) : HandleStatus()
    }
    private val _handleStatus = MutableStateFlow<HandleStatus>(HandleStatus.Idle)
    private var handleCheckSeq = 0
    val handleStatus: StateFlow<HandleStatus> = _handleStatus.asStateFlow()

    fun setForm(f: RegisterForm) { _form.value = f }

    fun fetchLocationAndMask(uiLanguage: String = "ko") {
        viewModelScope.launch {
            val updated = interactor.loadMaskedAndApplyToForm(uiLanguage, _form.value)
            // On a null result, such as a missing payload, the form and the label keep their
            // previous values.
            if (updated != null) {
                _form.value = updated
                _maskedLabel.value = updated.regionDisplayLabel
            }
        }
    }


    fun fetchAndMaskFrom(lat: Double, lng: Double, uiLanguage: String = "ko") {
        viewModelScope.launch {
            val updated = interactor.loadMaskedAndApplyToFormFrom(lat, lng, uiLanguage, _form.value)
            if (updated != null) {
                _form.value = updated
                _maskedLabel.value = updated.regionDisplayLabel
            }
        }
    }

    fun checkHandleAvailability(input: String) {
        // Each call takes a new sequence number, so only the latest check may publish a network
        // result. For example, if "abc" is checked and then "abcd", a reply for "abc" that arrives
        // later is ignored.
        val seq = ++handleCheckSeq
        viewModelScope.launch {
            val h = input.trim().removePrefix("@")
            // Accepts 3 to 20 letters, digits, dots, underscores or hyphens, after trimming and
            // dropping one leading @. So "@ab" becomes "ab" and is Invalid, while "@" becomes
            // empty and resets the status to Idle.
            val isFormatValid = h.length >= 3 && h.matches(Regex("^[a-zA-Z0-9._-]{3,20}\$"))
            if (!isFormatValid) {
                _handleStatus.value = if (h.isEmpty()) HandleStatus.Idle else HandleStatus.Invalid
                return@launch
            }
            _handleStatus.value = HandleStatus.Checking
            try {
                val ok = repo.isHandleAvailable(h)
                if (seq != handleCheckSeq) return@launch
                _handleStatus.value = if (ok) HandleStatus.Available else HandleStatus.Taken
            } catch (e: Exception) {
                if (seq != handleCheckSeq) return@launch
                _handleStatus.value = HandleStatus.Error(e.message ?: "네트워크 오류")
            }
        }
    }

    /**
     * Suspends until the repository finishes. Any exception it throws reaches the caller uncaught.
     */
    suspend fun submitAndAwait() {
        repo.reserveHandleAndSaveProfile(_form.value)
    }
}
