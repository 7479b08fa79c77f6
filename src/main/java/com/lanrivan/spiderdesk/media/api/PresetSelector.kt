/*
 * Declares how a video preset is picked from the source width and height.
 */
package com.lanrivan.spiderdesk.media.api

interface PresetSelector {
    fun select(srcWidth: Int, srcHeight: Int): VideoPreset
}
