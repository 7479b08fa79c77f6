/*
 * Holds the editable state of a tour post form and turns it into a TourPostData for submission.
 * Prices are kept as raw text while the user edits and are parsed only during conversion. isValid
 * checks the three required text fields. isLoading and error travel with the form state but are
 * left out of the converted data.
 */
package com.lanrivan.spiderdesk.ui.post

import com.lanrivan.spiderdesk.data.model.TourType

/**
 * Every field has a default, so a no-argument instance is an empty form; as a data class, copy()
 * replaces single fields and equality compares all of them.
 */
data class TourPostWriteUiState(
    val title: String = "",
    val placeName: String = "",
    val description: String = "",
    val tourType: TourType = TourType.RESTAURANT,
    
    // 가격 정보
    val minPrice: String = "",
    val maxPrice: String = "",
    val priceUnit: String = "1인당",
    val currency: String = "KRW",
    val freeEntry: Boolean = false,
    val priceNegotiable: Boolean = false,
    
    // 운영 정보
    val openingHours: String = "",
    val closedDays: String = "",
    val seasonality: String = "연중무휴",
    val bookingRequired: Boolean = false,
    val bookingUrl: String = "",
    val bookingPhone: String = "",
    val capacity: Int = 0,
    val availableDates: List<String> = emptyList(),
    
    // 위치 정보
    val address: String = "",
    val nearbyTransport: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    
    // 편의시설 및 특성
    val amenities: List<String> = emptyList(),
    val features: List<String> = emptyList(),
    val ageRestriction: String = "전연령",
    val dresscode: String = "",
    
    // 연락처 정보
    val contactPhone: String = "",
    val website: String = "",
    val instagram: String = "",
    val rating: Float = 0f,
    val languages: List<String> = listOf("한국어"),
    
    val isLoading: Boolean = false,
    val error: String? = null
) {
    /**
     * isNotBlank rejects both empty and whitespace-only text, so "   " fails; prices, placeName
     * and the other fields are not checked here.
     */
    fun isValid(): Boolean = 
        title.isNotBlank() && 
        description.isNotBlank() && 
        address.isNotBlank()
    
    /**
     * toIntOrNull maps any unparsable price to 0, so "15000" becomes 15000 while "1,500", "" or a
     * value beyond Int range all become 0.
     */
    fun toTourPostData(): TourPostData {
        // List fields are passed by reference, not copied.
        return TourPostData(
            title = title,
            placeName = placeName,
            description = description,
            tourType = tourType,
            minPrice = minPrice.toIntOrNull() ?: 0,
            maxPrice = maxPrice.toIntOrNull() ?: 0,
            priceUnit = priceUnit,
            currency = currency,
            freeEntry = freeEntry,
            priceNegotiable = priceNegotiable,
            openingHours = openingHours,
            closedDays = closedDays,
            seasonality = seasonality,
            bookingRequired = bookingRequired,
            bookingUrl = bookingUrl,
            bookingPhone = bookingPhone,
            capacity = capacity,
            availableDates = availableDates,
            address = address,
            nearbyTransport = nearbyTransport,
            latitude = latitude,
            longitude = longitude,
            amenities = amenities,
            features = features,
            ageRestriction = ageRestriction,
            dresscode = dresscode,
            contactPhone = contactPhone,
            website = website,
            instagram = instagram,
            rating = rating,
            languages = languages
        )
    }
}
