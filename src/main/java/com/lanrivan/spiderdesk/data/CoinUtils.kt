/*
 * Parses and formats coin amounts, rounding every value half-up to 8 decimal places first.
 */
package com.lanrivan.spiderdesk.data

import java.math.BigDecimal

// Coin utilities
object CoinUtils {
    val ONE_TRILLION = BigDecimal("1000000000000.00000000")

    fun parseCoins(amount: String): BigDecimal {
        return try {
            // For example, "1.123456785" becomes 1.12345679, while unparseable input such as "abc"
            // yields 0.00000000 instead of throwing.
            BigDecimal(amount).setScale(8, BigDecimal.ROUND_HALF_UP)
        } catch (e: Exception) {
            BigDecimal.ZERO.setScale(8, BigDecimal.ROUND_HALF_UP)
        }
    }

    fun formatCoins(amount: BigDecimal): String {
        return amount.setScale(8, BigDecimal.ROUND_HALF_UP).toPlainString()
    }

    /**
     * In an English locale, 1000 becomes "1,000.00000000", and trimming zeros and then the dot
     * gives "1,000".
     */
    fun formatCoinsReadable(amount: BigDecimal): String {
        val scaled = amount.setScale(8, BigDecimal.ROUND_HALF_UP)
        // Format with thousands separator but keep it readable
        val formatted = String.format("%,.8f", scaled)
        // Remove trailing zeros
        return formatted.trimEnd('0').trimEnd('.')
    }
}
