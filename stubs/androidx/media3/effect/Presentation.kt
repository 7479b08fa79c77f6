// Stand-in for media3-effect's Presentation: the output height a Transformer scales video frames to.
package androidx.media3.effect

import androidx.media3.common.Effect

class Presentation private constructor(internal val height: Int) : Effect {
    companion object {
        @JvmStatic
        fun createForHeight(height: Int): Presentation = Presentation(height)
    }
}
