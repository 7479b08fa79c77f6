/*
 * Immutable value holder for one tour post, carrying its title, pricing, booking, location,
 * experience traits and contact details, with no behaviour of its own.
 */
package com.lanrivan.spiderdesk.ui.post

import com.lanrivan.spiderdesk.data.model.TourType

/**
 * The constructor checks nothing, so minPrice can exceed maxPrice, and latitude or longitude can
 * each be null alone; the generated copy() shares the same list instances.
 */
data class TourPostData(
    val title: String,
    val placeName: String,
    val description: String,
    val tourType: TourType,
    val minPrice: Int,
    val maxPrice: Int,
    val priceUnit: String,
    val currency: String,
    val freeEntry: Boolean,
    val priceNegotiable: Boolean,
    // 延伸
    val openingHours: String,
    val closedDays: String,
    val seasonality: String,
    val bookingRequired: Boolean,
    val bookingUrl: String,
    val bookingPhone: String,
    val capacity: Int,
    val availableDates: List<String>,
    // 場域
    val address: String,
    val nearbyTransport: String,
    val latitude: Double?,
    val longitude: Double?,
    val amenities: List<String>,
    // 體驗特徵
    val features: List<String>,
    val ageRestriction: String,
    val dresscode: String,
    // 聯絡
    val contactPhone: String,
    val website: String,
    val instagram: String,
    val rating: Float,
    val languages: List<String>
)
