package com.lanrivan.spiderdesk.media

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat

/** H.264 인코더 Surface 생성기 (입력: ByteBuffer 대신 Surface) */
object AvcEncoder {
    fun createAvcEncoder(
        width: Int, height: Int, bitrate: Int, frameRate: Int = 30
    ): Pair<MediaCodec, MediaFormat> {
        // Odd sizes are trimmed by one pixel, e.g. 1281×721 becomes 1280×720, because 4:2:0 chroma
        // planes are half size in each direction.
        val w = if (width % 2 != 0) width - 1 else width
        val h = if (height % 2 != 0) height - 1 else height
        
        val format = MediaFormat.createVideoFormat("video/avc", w, h).apply {
            setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
            )
            setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            setInteger(
                MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR
            )
            setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline)
            setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31)
        }

        val codec = MediaCodec.createEncoderByType("video/avc").apply {
            // The codec comes back configured but not started. The caller must call
            // createInputSurface() before start(). The returned format carries the trimmed size.
            configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        }
        return codec to format
    }
}
