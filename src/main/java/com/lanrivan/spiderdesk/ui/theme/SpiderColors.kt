package com.lanrivan.spiderdesk.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * SpiderDesk Official Color Palette
 */
object SpiderColors {
    // ===== Core Colors =====
    val Primary = Color(0xFF3B82F6)          // Main brand color
    /**
     * Values are 0xAARRGGBB; the leading FF makes every colour fully opaque.
     */
    val PrimaryLight = Color(0xFF60A5FA)     // Lighter variant
    val PrimaryDark = Color(0xFF2563EB)      // Darker variant

    /**
     * Background, Surface, SurfaceVariant and SurfaceElevated get lighter in that order, so
     * stacked layers stay distinguishable.
     */
    val Background = Color(0xFF0A0A0F)       // Main background - Deep dark
    val Surface = Color(0xFF12121A)          // Card/Surface color
    val SurfaceVariant = Color(0xFF1A1A24)   // Secondary surface
    val SurfaceElevated = Color(0xFF22222E)  // Elevated surface

    // ===== Semantic Colors =====
    val Success = Color(0xFF10B981)          // Success green
    val SuccessLight = Color(0xFF34D399)     // Light success

    val Warning = Color(0xFFF59E0B)          // Warning orange
    val Error = Color(0xFFEF4444)            // Error red
    val ErrorLight = Color(0xFFF87171)       // Light error

    // ===== Text Colors =====
    val TextPrimary = Color(0xFFF9FAFB)      // Primary text
    val TextSecondary = Color(0xFF9CA3AF)    // Secondary text
    val TextTertiary = Color(0xFF6B7280)     // Tertiary/hint text

    // ===== Border & Divider =====
    val Border = Color(0xFF2D2D3A)           // Borders
    val BorderLight = Color(0xFF3F3F50)      // Light borders

    // ===== Accent Colors =====
    val GradientStart = Color(0xFF3B82F6)    // Gradient start
    /**
     * GradientStart holds the same value as Primary, so the gradient begins on the brand colour.
     */
    val GradientEnd = Color(0xFF8B5CF6)      // Gradient end

    // ===== Encoder Status Colors =====
    val Nvenc = Color(0xFF76B900)            // NVIDIA Green
    val Qsv = Color(0xFF0071C5)              // Intel Blue
    val Amf = Color(0xFFED1C24)              // AMD Red
    /**
     * Shares its value with TextSecondary, but changing one does not change the other.
     */
    val Software = Color(0xFF9CA3AF)         // Neutral gray

    // ===== camelCase names used by the device, live view and report screens =====
    // (JvmName keeps their getters apart from the PascalCase ones, e.g. getPrimary)
    @get:JvmName("primaryColor") val primary get() = Primary
    @get:JvmName("backgroundColor") val background get() = Background
    @get:JvmName("surfaceColor") val surface get() = Surface
    @get:JvmName("surfaceVariantColor") val surfaceVariant get() = SurfaceVariant
    @get:JvmName("surfaceElevatedColor") val surfaceElevated get() = SurfaceElevated
    @get:JvmName("successColor") val success get() = Success
    @get:JvmName("warningColor") val warning get() = Warning
    @get:JvmName("errorColor") val error get() = Error
    @get:JvmName("textPrimaryColor") val textPrimary get() = TextPrimary
    @get:JvmName("textSecondaryColor") val textSecondary get() = TextSecondary
    @get:JvmName("textTertiaryColor") val textTertiary get() = TextTertiary
    @get:JvmName("borderColor") val border get() = Border
    @get:JvmName("nvencColor") val nvenc get() = Nvenc
    @get:JvmName("qsvColor") val qsv get() = Qsv
    @get:JvmName("amfColor") val amf get() = Amf
    @get:JvmName("softwareColor") val software get() = Software
}
