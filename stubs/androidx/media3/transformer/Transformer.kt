// Stand-in for media3-transformer: exports one media item to MP4 with Android's MediaExtractor/MediaCodec/MediaMuxer, copying tracks already in the asked format and re-encoding (and scaling) the others.
package androidx.media3.transformer

import android.content.Context
import android.media.Image
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.Looper
import androidx.media3.common.Effect
import androidx.media3.common.MediaItem
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.effect.Presentation
import java.io.File
import java.nio.ByteBuffer

class Effects(val audioProcessors: List<AudioProcessor>, val videoEffects: List<Effect>)

class EditedMediaItem private constructor(val mediaItem: MediaItem, val effects: Effects) {
    class Builder(private val mediaItem: MediaItem) {
        private var effects = Effects(emptyList(), emptyList())

        fun setEffects(effects: Effects) = apply { this.effects = effects }
        fun build() = EditedMediaItem(mediaItem, effects)
    }
}

/** What was exported: here always one edited item. */
class Composition internal constructor(val editedMediaItem: EditedMediaItem)

class ExportResult internal constructor(val fileSizeBytes: Long)

class ExportException internal constructor(message: String, cause: Throwable? = null) : Exception(message, cause)

class Transformer private constructor(
    private val context: Context,
    private val videoMimeType: String?,
    private val audioMimeType: String?,
    private val listeners: List<Listener>,
    private val looper: Looper
) {
    interface Listener {
        fun onCompleted(composition: Composition, exportResult: ExportResult) {}
        fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {}
    }

    class Builder(context: Context) {
        private val context = context.applicationContext ?: context
        private var videoMimeType: String? = null
        private var audioMimeType: String? = null
        private val listeners = mutableListOf<Listener>()

        fun setVideoMimeType(mimeType: String) = apply { videoMimeType = mimeType }
        fun setAudioMimeType(mimeType: String) = apply { audioMimeType = mimeType }
        fun addListener(listener: Listener) = apply { listeners += listener }
        fun build() = Transformer(context, videoMimeType, audioMimeType, listeners.toList(),
            Looper.myLooper() ?: Looper.getMainLooper())
    }

    private class Cancelled : RuntimeException()

    /** An encoded sample kept until the muxer can start (its format is known only after encoding). */
    private class Sample(val data: ByteArray, val timeUs: Long, val flags: Int)

    private class EncodedTrack(val format: MediaFormat, val samples: List<Sample>)

    @Volatile
    private var worker: Thread? = null

    @Volatile
    private var cancelled = false

    /** Starts the export on a background thread; the listeners hear of its end on the thread that built this. */
    fun start(editedMediaItem: EditedMediaItem, path: String) {
        check(worker == null) { "There is already an export in progress." }
        cancelled = false
        val composition = Composition(editedMediaItem)
        val handler = Handler(looper)
        worker = Thread({
            val file = File(path)
            try {
                export(editedMediaItem, path)
                val result = ExportResult(file.length())
                handler.post { worker = null; if (!cancelled) listeners.forEach { it.onCompleted(composition, result) } }
            } catch (e: Cancelled) {
                file.delete()
            } catch (e: Exception) {
                file.delete()
                val error = e as? ExportException ?: ExportException(e.message ?: e.toString(), e)
                handler.post { worker = null; if (!cancelled) listeners.forEach { it.onError(composition, ExportResult(0), error) } }
            }
        }, "transformer").apply { isDaemon = true; start() }
    }

    /** Stops the export; no listener is called for it. */
    fun cancel() {
        cancelled = true
        worker = null
    }

    private fun checkCancelled() {
        if (cancelled) throw Cancelled()
    }

    private fun export(item: EditedMediaItem, path: String) {
        val uri = item.mediaItem.localConfiguration?.uri ?: throw ExportException("The media item has no URI")
        val targetHeight = item.effects.videoEffects.filterIsInstance<Presentation>().lastOrNull()?.height
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(context, uri, null)
            var selected = -1
            // One track is read at a time, from its start.
            val select = { track: Int ->
                if (selected >= 0) extractor.unselectTrack(selected)
                extractor.selectTrack(track)
                selected = track
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            }
            val copied = mutableListOf<Int>()
            val encoded = mutableMapOf<Int, EncodedTrack>()
            var rotation = 0
            for (track in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(track)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                when {
                    mime.startsWith("video/") -> {
                        rotation = format.intOr(MediaFormat.KEY_ROTATION, 0)
                        val size = outputSize(format, rotation, targetHeight)
                        val sameSize = size.first == format.getInteger(MediaFormat.KEY_WIDTH) &&
                            size.second == format.getInteger(MediaFormat.KEY_HEIGHT)
                        if ((videoMimeType == null || videoMimeType == mime) && sameSize) copied += track
                        else encoded[track] = encodeVideo(extractor, select, track, format, size)
                    }
                    mime.startsWith("audio/") -> {
                        if (audioMimeType == null || audioMimeType == mime) copied += track
                        else encoded[track] = encodeAudio(extractor, select, track, format)
                    }
                }
            }
            if (copied.isEmpty() && encoded.isEmpty()) throw ExportException("No audio or video track in $uri")
            muxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer.setOrientationHint(rotation)
            val outIndex = mutableMapOf<Int, Int>()
            for (track in copied) outIndex[track] = muxer.addTrack(extractor.getTrackFormat(track))
            for ((track, e) in encoded) outIndex[track] = muxer.addTrack(e.format)
            muxer.start()
            val info = MediaCodec.BufferInfo()
            for ((track, e) in encoded) {
                for (s in e.samples) {
                    checkCancelled()
                    info.set(0, s.data.size, s.timeUs, s.flags)
                    muxer.writeSampleData(outIndex.getValue(track), ByteBuffer.wrap(s.data), info)
                }
            }
            // Copied tracks go one after another; the muxer interleaves them by time.
            for (track in copied) {
                select(track)
                val buffer = ByteBuffer.allocate(extractor.getTrackFormat(track).intOr(MediaFormat.KEY_MAX_INPUT_SIZE, 1 shl 20))
                while (true) {
                    checkCancelled()
                    val size = extractor.readSampleData(buffer, 0)
                    if (size < 0) break
                    val flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    info.set(0, size, extractor.sampleTime, flags)
                    muxer.writeSampleData(outIndex.getValue(track), buffer, info)
                    extractor.advance()
                }
            }
            muxer.stop()
        } finally {
            try { muxer?.release() } catch (_: Exception) {}
            extractor.release()
        }
    }

    /** Stored frame size after scaling the displayed (rotated) picture to the target height, both sides even. */
    private fun outputSize(format: MediaFormat, rotation: Int, targetHeight: Int?): Pair<Int, Int> {
        val width = format.getInteger(MediaFormat.KEY_WIDTH)
        val height = format.getInteger(MediaFormat.KEY_HEIGHT)
        if (targetHeight == null || targetHeight <= 0) return width to height
        val sideways = rotation % 180 != 0
        val shownWidth = if (sideways) height else width
        val shownHeight = if (sideways) width else height
        val outShownHeight = targetHeight and 1.inv()
        val outShownWidth = (shownWidth.toLong() * targetHeight / shownHeight).toInt() and 1.inv()
        return if (sideways) outShownHeight to outShownWidth else outShownWidth to outShownHeight
    }

    private fun encodeVideo(extractor: MediaExtractor, select: (Int) -> Unit, track: Int, input: MediaFormat, size: Pair<Int, Int>): EncodedTrack {
        val (width, height) = size
        val frameRate = input.intOr(MediaFormat.KEY_FRAME_RATE, 30)
        val output = MediaFormat.createVideoFormat(videoMimeType!!, width, height).apply {
            setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            setInteger(MediaFormat.KEY_BIT_RATE, (width.toLong() * height * frameRate / 14).toInt())
            setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        }
        return reencode(extractor, select, track, input, output,
            decoded = { decoder, index, _ ->
                val image = decoder.getOutputImage(index) ?: throw ExportException("The video decoder gives no images")
                scaleToI420(image, width, height)
            },
            fill = { encoder, index, frame ->
                val image = encoder.getInputImage(index) ?: throw ExportException("The video encoder takes no images")
                writeI420(frame, width, height, image)
                frame.size
            })
    }

    private fun encodeAudio(extractor: MediaExtractor, select: (Int) -> Unit, track: Int, input: MediaFormat): EncodedTrack {
        val output = MediaFormat.createAudioFormat(audioMimeType!!, input.getInteger(MediaFormat.KEY_SAMPLE_RATE),
            input.getInteger(MediaFormat.KEY_CHANNEL_COUNT)).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
            setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        }
        return reencode(extractor, select, track, input, output,
            decoded = { decoder, index, info ->
                val buffer = decoder.getOutputBuffer(index)!!
                buffer.position(info.offset)
                ByteArray(info.size).also { buffer.get(it) }
            },
            fill = { encoder, index, pcm ->
                encoder.getInputBuffer(index)!!.apply { clear(); put(pcm) }
                pcm.size
            },
            bytesPerSecond = 2 * input.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * input.getInteger(MediaFormat.KEY_SAMPLE_RATE))
    }

    /**
     * Decodes one track and encodes it again, keeping the encoded samples. PCM chunks larger than the encoder's input
     * buffer are split (their times advanced by [bytesPerSecond]); video frames go whole.
     */
    private fun reencode(
        extractor: MediaExtractor,
        select: (Int) -> Unit,
        track: Int,
        input: MediaFormat,
        output: MediaFormat,
        decoded: (MediaCodec, Int, MediaCodec.BufferInfo) -> ByteArray,
        fill: (MediaCodec, Int, ByteArray) -> Int,
        bytesPerSecond: Int = 0
    ): EncodedTrack {
        select(track)
        val decoder = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME)!!)
        val encoder = MediaCodec.createEncoderByType(output.getString(MediaFormat.KEY_MIME)!!)
        val samples = mutableListOf<Sample>()
        var encodedFormat: MediaFormat? = null
        try {
            decoder.configure(input, null, null, 0)
            encoder.configure(output, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            decoder.start()
            encoder.start()
            val pending = ArrayDeque<Sample>()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            var decodeDone = false
            var encodeDone = false
            while (!encodeDone) {
                checkCancelled()
                if (!inputDone) {
                    val index = decoder.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        val size = extractor.readSampleData(decoder.getInputBuffer(index)!!, 0)
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                if (!decodeDone && pending.isEmpty()) {
                    val index = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (index >= 0) {
                        val end = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        val data = if (info.size > 0) decoded(decoder, index, info) else ByteArray(0)
                        decoder.releaseOutputBuffer(index, false)
                        if (data.isNotEmpty() || end) pending.add(Sample(data, info.presentationTimeUs, if (end) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0))
                        decodeDone = end
                    }
                }
                while (pending.isNotEmpty()) {
                    val index = encoder.dequeueInputBuffer(0)
                    if (index < 0) break
                    val next = pending.removeFirst()
                    val capacity = encoder.getInputBuffer(index)!!.capacity()
                    if (bytesPerSecond > 0 && next.data.size > capacity) {
                        val rest = next.data.copyOfRange(capacity, next.data.size)
                        pending.addFirst(Sample(rest, next.timeUs + capacity * 1_000_000L / bytesPerSecond, next.flags))
                        encoder.queueInputBuffer(index, 0, fill(encoder, index, next.data.copyOf(capacity)), next.timeUs, 0)
                    } else {
                        val size = if (next.data.isEmpty()) 0 else fill(encoder, index, next.data)
                        encoder.queueInputBuffer(index, 0, size, next.timeUs, next.flags)
                    }
                }
                val index = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    encodedFormat = encoder.outputFormat
                } else if (index >= 0) {
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0) {
                        val buffer = encoder.getOutputBuffer(index)!!
                        buffer.position(info.offset)
                        val data = ByteArray(info.size).also { buffer.get(it) }
                        samples += Sample(data, info.presentationTimeUs, info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME)
                    }
                    encoder.releaseOutputBuffer(index, false)
                    encodeDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                }
            }
        } finally {
            try { decoder.stop() } catch (_: Exception) {}
            try { encoder.stop() } catch (_: Exception) {}
            decoder.release()
            encoder.release()
        }
        return EncodedTrack(encodedFormat ?: throw ExportException("The encoder gave no output format"), samples)
    }

    private companion object {
        const val TIMEOUT_US = 10_000L

        fun MediaFormat.intOr(key: String, default: Int): Int =
            if (containsKey(key)) try { getInteger(key) } catch (_: Exception) { default } else default

        /** Nearest-neighbour scaling of a YUV 4:2:0 image into packed I420 of the given size. */
        fun scaleToI420(image: Image, width: Int, height: Int): ByteArray {
            val out = ByteArray(width * height * 3 / 2)
            var offset = 0
            for ((plane, shift) in listOf(0 to 0, 1 to 1, 2 to 1)) {
                val p = image.planes[plane]
                val buffer = p.buffer
                val srcW = image.width shr shift
                val srcH = image.height shr shift
                val w = width shr shift
                val h = height shr shift
                for (y in 0 until h) {
                    val row = (y.toLong() * srcH / h).toInt() * p.rowStride
                    for (x in 0 until w) {
                        out[offset++] = buffer.get(row + (x.toLong() * srcW / w).toInt() * p.pixelStride)
                    }
                }
            }
            return out
        }

        /** Writes packed I420 into an encoder's input image, whatever its strides. */
        fun writeI420(frame: ByteArray, width: Int, height: Int, image: Image) {
            var offset = 0
            for ((plane, shift) in listOf(0 to 0, 1 to 1, 2 to 1)) {
                val p = image.planes[plane]
                val w = width shr shift
                val h = height shr shift
                for (y in 0 until h) {
                    for (x in 0 until w) {
                        p.buffer.put(y * p.rowStride + x * p.pixelStride, frame[offset++])
                    }
                }
            }
        }
    }
}
