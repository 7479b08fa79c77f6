/*
 * Firestore-mapped price range; @PropertyName fixes each stored field name, and the defaults are
 * zero bounds, KRW and a per-person unit.
 */
package com.lanrivan.spiderdesk.data.model

import com.google.firebase.firestore.PropertyName

data class PriceRange(
    @PropertyName("min")
    val min: Int = 0,

    @PropertyName("max")
    val max: Int = 0,

    @PropertyName("currency")
    val currency: String = "KRW",

    @PropertyName("unit")
    val unit: String = "1인당"
)
