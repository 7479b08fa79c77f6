/*
 * Keeps the whole tour post form in one StateFlow and swaps in a new snapshot on each edit. Every
 * update method copies the current TourPostWriteUiState with only its own fields changed and
 * assigns the result, so collectors of uiState see each edit as a fresh value. Nothing here
 * validates, parses or saves input, and the prices are kept as strings.
 */
package com.lanrivan.spiderdesk.ui.post

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.model.TourType
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TourPostWriteViewModel @Inject constructor() : ViewModel() {

    /**
     * Private mutable backing flow that starts from the TourPostWriteUiState defaults; only this
     * class writes to it.
     */
    private val _uiState = MutableStateFlow(TourPostWriteUiState())
    /**
     * Read-only view for the UI; asStateFlow stops callers from casting it back and emitting
     * values.
     */
    val uiState: StateFlow<TourPostWriteUiState> = _uiState.asStateFlow()

    fun updateTitle(title: String) {
        // Reading and assigning are separate steps, so two callers racing on different threads
        // could both copy the same old state and one edit would be lost. If the copy equals the
        // current value, StateFlow does not notify collectors.
        _uiState.value = _uiState.value.copy(title = title)
    }

    fun updatePlaceName(placeName: String) {
        _uiState.value = _uiState.value.copy(placeName = placeName)
    }

    fun updateDescription(description: String) {
        _uiState.value = _uiState.value.copy(description = description)
    }

    fun updateTourType(tourType: TourType) {
        _uiState.value = _uiState.value.copy(tourType = tourType)
    }

    fun updateMinPrice(price: String) {
        _uiState.value = _uiState.value.copy(minPrice = price)
    }

    fun updateMaxPrice(price: String) {
        _uiState.value = _uiState.value.copy(maxPrice = price)
    }

    fun updatePriceUnit(unit: String) {
        _uiState.value = _uiState.value.copy(priceUnit = unit)
    }

    fun updateCurrency(currency: String) {
        _uiState.value = _uiState.value.copy(currency = currency)
    }

    /**
     * Only the flag changes; minPrice and maxPrice keep whatever was typed before.
     */
    fun updateFreeEntry(free: Boolean) {
        _uiState.value = _uiState.value.copy(freeEntry = free)
    }

    fun updatePriceNegotiable(negotiable: Boolean) {
        _uiState.value = _uiState.value.copy(priceNegotiable = negotiable)
    }

    fun updateOpeningHours(hours: String) {
        _uiState.value = _uiState.value.copy(openingHours = hours)
    }

    fun updateClosedDays(days: String) {
        _uiState.value = _uiState.value.copy(closedDays = days)
    }

    fun updateSeasonality(seasonality: String) {
        _uiState.value = _uiState.value.copy(seasonality = seasonality)
    }

    /**
     * Turning booking off leaves bookingUrl and bookingPhone as they were.
     */
    fun updateBookingRequired(required: Boolean) {
        _uiState.value = _uiState.value.copy(bookingRequired = required)
    }

    fun updateBookingUrl(url: String) {
        _uiState.value = _uiState.value.copy(bookingUrl = url)
    }

    fun updateBookingPhone(phone: String) {
        _uiState.value = _uiState.value.copy(bookingPhone = phone)
    }

    /**
     * No range check here, so zero or negative values are stored as given.
     */
    fun updateCapacity(capacity: Int) {
        _uiState.value = _uiState.value.copy(capacity = capacity)
    }

    fun updateAvailableDates(dates: List<String>) {
        _uiState.value = _uiState.value.copy(availableDates = dates)
    }

    /**
     * The coordinates default to null, so calling updateAddress("Y") after updateAddress("X",
     * 37.5, 127.0) clears the latitude and longitude.
     */
    fun updateAddress(address: String, latitude: Double? = null, longitude: Double? = null) {
        _uiState.value = _uiState.value.copy(address = address, latitude = latitude, longitude = longitude)
    }

    fun updateNearbyTransport(transport: String) {
        _uiState.value = _uiState.value.copy(nearbyTransport = transport)
    }

    fun updateAmenities(amenities: List<String>) {
        _uiState.value = _uiState.value.copy(amenities = amenities)
    }

    fun updateFeatures(features: List<String>) {
        _uiState.value = _uiState.value.copy(features = features)
    }

    fun updateAgeRestriction(restriction: String) {
        _uiState.value = _uiState.value.copy(ageRestriction = restriction)
    }

    fun updateDresscode(dresscode: String) {
        _uiState.value = _uiState.value.copy(dresscode = dresscode)
    }

    fun updateContactPhone(phone: String) {
        _uiState.value = _uiState.value.copy(contactPhone = phone)
    }

    fun updateWebsite(website: String) {
        _uiState.value = _uiState.value.copy(website = website)
    }

    /**
     * The value is stored exactly as typed, with no reformatting.
     */
    fun updateInstagram(instagram: String) {
        _uiState.value = _uiState.value.copy(instagram = instagram)
    }
}
