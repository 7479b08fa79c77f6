/*
 * Holds one date's bookable slot as a Firestore document maps it, with defaults on every field so
 * a no-argument constructor exists for deserialization.
 */
package com.lanrivan.spiderdesk.data.model

import com.google.firebase.firestore.PropertyName

data class AvailabilitySlot(
    @PropertyName("date")
    val date: String = "",
    
    @PropertyName("timeSlots")
    val timeSlots: List<String> = emptyList(),
    
    @PropertyName("availableSpots")
    val availableSpots: Int = 0,
    
    @PropertyName("price")
    val price: Int = 0,
    
    @PropertyName("specialNote")
    val specialNote: String = ""
)
