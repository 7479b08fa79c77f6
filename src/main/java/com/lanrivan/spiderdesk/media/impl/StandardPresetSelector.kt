package com.lanrivan.spiderdesk.media.impl

import com.lanrivan.spiderdesk.media.api.PresetSelector
import com.lanrivan.spiderdesk.media.api.VideoPreset
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Keeps the source's aspect ratio and caps its long edge at [MAX_LONG_EDGE]; sources that are
 * already smaller keep their size. Both sides are made even for the H.264 encoder, e.g.
 * 1920×1080 gives 1280×720 and 1080×1920 gives 720×1280.
 */
class StandardPresetSelector @Inject constructor() : PresetSelector {

    override fun select(srcWidth: Int, srcHeight: Int): VideoPreset {
        val longEdge = max(srcWidth, srcHeight)
        val scale = if (longEdge > MAX_LONG_EDGE) MAX_LONG_EDGE.toFloat() / longEdge else 1f
        return VideoPreset(
            targetWidth = even(srcWidth * scale),
            targetHeight = even(srcHeight * scale)
        )
    }

    private fun even(size: Float): Int = max(2, size.roundToInt() / 2 * 2)

    companion object {
        const val MAX_LONG_EDGE = 1280
    }
}
