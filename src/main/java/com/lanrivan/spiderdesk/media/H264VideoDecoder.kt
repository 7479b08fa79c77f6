/*
 * Decodes H.264 frames with a MediaCodec that renders straight onto the given Surface. Callers
 * push frames through queueFrame into a bounded queue of 30, and a single background thread
 * started by start takes them one by one. For each frame it fills a codec input buffer and then
 * drains at most one output buffer to the Surface. The volatile isRunning flag is shared between
 * callers and that thread: frames are ignored until start succeeds. stop interrupts and joins the
 * thread before the codec is stopped and released.
 */
package com.lanrivan.spiderdesk.media

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import android.view.Surface
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * H.264 视频解码器
 * 使用 Android MediaCodec API 进行解码
 */
class H264VideoDecoder(private val surface: Surface) {
    
    companion object {
        private const val TAG = "H264Decoder"
        private const val MIME_TYPE = "video/avc"
        /**
         * Ten milliseconds, given in microseconds as the MediaCodec dequeue calls expect.
         */
        private const val TIMEOUT_US = 10000L
    }

    private var decoder: MediaCodec? = null
    /**
     * Volatile so that the decode thread sees the false written by stop.
     */
    @Volatile
    private var isRunning = false
    private var decodeThread: Thread? = null
    
    // 帧队列
    private val frameQueue = LinkedBlockingQueue<VideoFrameData>(30)
    
    // 视频尺寸
    private var width = 1920
    private var height = 1080

    /**
     * The default timestamp is in microseconds, for example 5_000_000_000 ns becomes 5_000_000 µs,
     * and is passed to the codec as the presentation time.
     */
    data class VideoFrameData(
        val data: ByteArray,
        val isKeyframe: Boolean,
        val timestamp: Long = System.nanoTime() / 1000
    )

    /**
     * 启动解码器
     */
    fun start(initialWidth: Int = 1920, initialHeight: Int = 1080) {
        /**
         * A second start while running is ignored, keeping the first size and codec.
         */
        if (isRunning) return
        
        width = initialWidth
        height = initialHeight
        
        try {
            val format = MediaFormat.createVideoFormat(MIME_TYPE, width, height).apply {
                // 配置解码器参数
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)
                // 启用低延迟模式
                setInteger(MediaFormat.KEY_LOW_LATENCY, 1)
            }

            // 创建解码器
            decoder = MediaCodec.createDecoderByType(MIME_TYPE)
            decoder?.configure(format, surface, null, 0)
            decoder?.start()

            // Set before the thread starts so its loop condition holds on the first check.
            isRunning = true
            
            // 启动解码线程
            startDecodeThread()
            
            Log.i(TAG, "Decoder started: ${width}x${height}")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start decoder", e)
            // On failure the partly set up codec is released and isRunning stays false, so
            // queueFrame keeps ignoring frames.
            decoder?.release()
            decoder = null
        }
    }

    /**
     * 停止解码器
     */
    fun stop() {
        isRunning = false
        decodeThread?.interrupt()
        // Joining first means the thread is not inside a codec call when stop and release run
        // below.
        decodeThread?.join()
        decodeThread = null
        
        try {
            decoder?.stop()
            decoder?.release()
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping decoder", e)
        }
        decoder = null
        
        // Dropping leftover frames keeps a later start from decoding stale data.
        frameQueue.clear()
        Log.i(TAG, "Decoder stopped")
    }

    /**
     * 添加待解码帧
     */
    fun queueFrame(data: ByteArray, isKeyframe: Boolean) {
        if (!isRunning) return
        
        // 如果队列太满，丢弃最旧的帧
        while (frameQueue.size >= 30) {
            frameQueue.poll()
        }
        
        frameQueue.offer(VideoFrameData(data, isKeyframe))
    }

    /**
     * 启动解码线程
     */
    private fun startDecodeThread() {
        decodeThread = thread(name = "H264DecodeThread") {
            val bufferInfo = MediaCodec.BufferInfo()
            
            while (isRunning && !Thread.currentThread().isInterrupted) {
                try {
                    // 从队列取一帧
                    val frame = frameQueue.poll(50, TimeUnit.MILLISECONDS)
                    
                    if (frame != null) {
                        feedInputBuffer(frame)
                    }
                    
                    // 处理输出
                    drainOutputBuffer(bufferInfo)
                    
                } catch (e: InterruptedException) {
                    break
                } catch (e: Exception) {
                    Log.e(TAG, "Decode error", e)
                }
            }
        }
    }

    /**
     * 输入数据到解码器
     */
    private fun feedInputBuffer(frame: VideoFrameData) {
        val codec = decoder ?: return
        
        try {
            val inputIndex = codec.dequeueInputBuffer(TIMEOUT_US)
            
            // A negative index means no input buffer freed up within the timeout, and the frame is
            // dropped.
            if (inputIndex >= 0) {
                val inputBuffer = codec.getInputBuffer(inputIndex) ?: return
                inputBuffer.clear()
                // A frame larger than the buffer throws here, and the catch below logs it and
                // drops that frame.
                inputBuffer.put(frame.data)
                
                // 如果是关键帧，通知解码器
                val flags = if (frame.isKeyframe) {
                    MediaCodec.BUFFER_FLAG_KEY_FRAME
                } else {
                    0
                }
                
                codec.queueInputBuffer(
                    inputIndex, 
                    0, 
                    frame.data.size, 
                    frame.timestamp, 
                    flags
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error feeding input buffer", e)
        }
    }

    /**
     * 从解码器获取输出
     */
    private fun drainOutputBuffer(bufferInfo: MediaCodec.BufferInfo) {
        val codec = decoder ?: return
        
        try {
            val outputIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
            
            // Only one output buffer is handled per loop pass; true makes the codec render it to
            // the Surface.
            if (outputIndex >= 0) {
                // 释放输出以渲染到 Surface
                codec.releaseOutputBuffer(outputIndex, true)
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Other negative results, such as try-again-later, are left for the next pass.
                val format = codec.outputFormat
                Log.i(TAG, "Output format changed: $format")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error draining output buffer", e)
        }
    }

    /**
     * 从SPS更新分辨率（目前不解析 SPS，不做任何处理）
     */
    fun updateResolutionFromSps(sps: ByteArray) {
    }
}
