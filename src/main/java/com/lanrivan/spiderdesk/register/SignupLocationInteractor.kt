/*
 * Fills region and coordinate fields on a copy of the registration form from a geo lookup payload,
 * for either the device's own position or given coordinates. Both methods return null when the
 * payload or its "region" map is missing, so the caller's form is left as it was.
 */
package com.lanrivan.spiderdesk.register

import com.lanrivan.spiderdesk.geo.GeoUseCases

class SignupLocationInteractor(private val geo: GeoUseCases) {

    suspend fun loadMaskedAndApplyToForm(uiLanguage: String, form: RegisterForm): RegisterForm? {
        val payload = geo.getRegion2Payload(uiLanguage) ?: return null
        val region = payload["region"] as? Map<*, *> ?: return null
        // This local hides the geo property for the rest of the method. A missing geo map only
        // leaves lat and lng null; the region is still applied.
        val geo = payload["geo"] as? Map<*, *>

        // Unlike the safe casts nearby, these casts throw ClassCastException if a value is present
        // but is not a String.
        val c  = region["countryCode"] as String?
        val l1 = region["level1"] as String?
        val l2 = region["level2"] as String?
        val label = (region["displayLabel"] as? String).orEmpty()

        val lat = (geo?.get("lat") as? Number)?.toDouble()
        val lng = (geo?.get("lng") as? Number)?.toDouble()

        return form.copy(
            regionCountryCode = c,
            regionLevel1 = l1,
            regionLevel2 = l2,
            regionDisplayLabel = label,
            lat = lat,
            lng = lng
        )
    }

    // 좌표 기반
    suspend fun loadMaskedAndApplyToFormFrom(
        lat: Double,
        lng: Double,
        uiLanguage: String,
        form: RegisterForm
    ): RegisterForm? {
        val payload = geo.getRegion2PayloadFor(lat, lng, uiLanguage) ?: return null
        val r   = payload["region"] as? Map<*, *> ?: return null
        // Here a missing geo map makes the whole call return null, while the device-position
        // method still applies the region.
        val loc = payload["geo"]    as? Map<*, *> ?: return null

        return form.copy(
            regionCountryCode = r["countryCode"] as String?,
            regionLevel1      = r["level1"] as String?,
            regionLevel2      = r["level2"] as String?,
            regionDisplayLabel = (r["displayLabel"] as? String) ?: "",
            lat = (loc["lat"] as? Number)?.toDouble(),
            lng = (loc["lng"] as? Number)?.toDouble()
        )
    }
}
