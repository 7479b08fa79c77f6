/*
 * Reads pricing plans and a pricing config from the Firestore collection "pricing_plans" through
 * one lazily created shared instance. getPlans queries active plans sorted by order, and getConfig
 * reads the document with id "config" in the same collection. getCurrencyForCountry calls
 * getConfig to map a country code to a currency, and getPriceForCurrency then picks that
 * currency's price from a plan. Read failures are printed and turned into empty or default results
 * rather than thrown.
 */
package com.lanrivan.spiderdesk.data.repository

import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Pricing Repository - Firebase Firestore
 * Manages pricing plans with multi-currency support
 */
class PricingRepository private constructor() {

    private val db = FirebaseFirestore.getInstance()
    private val collection = "pricing_plans"

    companion object {
        /**
         * Volatile makes a newly set instance visible to other threads; the second null check
         * inside synchronized stops two racing threads from each building one.
         */
        @Volatile
        private var instance: PricingRepository? = null

        fun getInstance(): PricingRepository {
            return instance ?: synchronized(this) {
                instance ?: PricingRepository().also { instance = it }
            }
        }
    }

    // Data classes for pricing
    data class PricingPlan(
        val id: String = "",
        val name: String = "",
        val slug: String = "",
        val description: String = "",
        val prices: Map<String, CurrencyPrice> = emptyMap(),
        val deviceLimit: Int = 0,
        val features: List<PlanFeature> = emptyList(),
        val isPopular: Boolean = false,
        val ctaType: String = "upgrade",
        val order: Int = 0,
        val isActive: Boolean = true
    )

    data class CurrencyPrice(
        val amount: Long = 0,
        val symbol: String = "$"
    )

    data class PlanFeature(
        val text: String = "",
        val enabled: Boolean = true
    )

    data class PricingConfig(
        val countryToCurrency: Map<String, String> = emptyMap(),
        val defaultCurrency: String = "USD",
        val durationDiscounts: List<DurationDiscount> = emptyList(),
        val durationDiscountsEnabled: Boolean = false
    )

    data class DurationDiscount(
        val months: Int = 1,
        val rate: Double = 0.0,
        val label: String = ""
    )

    /**
     * Get all active pricing plans ordered by 'order' field
     */
    suspend fun getPlans(): List<PricingPlan> {
        return try {
            val snapshot = db.collection(collection)
                .whereEqualTo("isActive", true)
                .orderBy("order")
                .get()
                .await()

            // Documents that deserialize to null are dropped, and copy fills id from the Firestore
            // document id, since the stored data leaves it at the "" default.
            snapshot.documents.mapNotNull { doc ->
                doc.toObject(PricingPlan::class.java)?.copy(id = doc.id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Callers cannot tell a failed query from having no active plans.
            emptyList()
        }
    }

    /**
     * Get pricing configuration (country-to-currency mapping and duration discounts)
     */
    suspend fun getConfig(): PricingConfig {
        return try {
            val doc = db.collection(collection)
                .document("config")
                .get()
                .await()

            // A missing config document deserializes to null and also gets the defaults.
            doc.toObject(PricingConfig::class.java) ?: getDefaultConfig()
        } catch (e: Exception) {
            e.printStackTrace()
            getDefaultConfig()
        }
    }

    /**
     * Get currency for a country code, with fallback to default
     */
    suspend fun getCurrencyForCountry(countryCode: String): String {
        // Each call reads the config from Firestore again; nothing is cached.
        val config = getConfig()
        // "DE" yields "EUR" with the defaults, while an unmapped code such as "BR" yields
        // defaultCurrency, "USD".
        return config.countryToCurrency[countryCode] ?: config.defaultCurrency
    }

    /**
     * Get price for a specific plan and currency
     */
    fun getPriceForCurrency(plan: PricingPlan, currency: String): CurrencyPrice {
        // Asking a plan that has only a "USD" entry for "KRW" returns the USD price; a plan with
        // neither returns amount 0.
        return plan.prices[currency] ?: plan.prices["USD"] ?: CurrencyPrice(0, "$")
    }

    /**
     * Used when Firestore has no usable config: five countries are mapped, and the duration
     * discounts are listed but switched off.
     */
    private fun getDefaultConfig(): PricingConfig {
        return PricingConfig(
            countryToCurrency = mapOf(
                "KR" to "KRW",
                "JP" to "JPY",
                "US" to "USD",
                "DE" to "EUR",
                "FR" to "EUR"
            ),
            defaultCurrency = "USD",
            durationDiscounts = listOf(
                DurationDiscount(1, 0.0, "1 Month"),
                DurationDiscount(3, 0.1, "3 Months"),
                DurationDiscount(6, 0.2, "6 Months"),
                DurationDiscount(12, 0.25, "12 Months")
            ),
            durationDiscountsEnabled = false
        )
    }
}
