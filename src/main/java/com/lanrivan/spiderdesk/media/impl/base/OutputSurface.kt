/*
 * Turns frames sent to a Surface into GL draws: an external OES texture is made on the current GL
 * context, wrapped in a SurfaceTexture and a Surface for a producer, and each frame is redrawn as
 * a full-viewport quad with a caller-supplied program. The constructor needs an EGL context
 * current on its thread, since texture creation checks for one. onFrameAvailable raises a flag
 * under the object lock; awaitNewImage waits for it, latches the image and saves its transform
 * matrix, which drawToEncoder then uploads, so awaitNewImage must come before each draw.
 */
package com.lanrivan.spiderdesk.media.impl.base

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log
import android.view.Surface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class OutputSurface(width: Int, height: Int) : SurfaceTexture.OnFrameAvailableListener {
    private lateinit var st: SurfaceTexture
    /**
     * Zero means no texture; the reattach path refuses to attach with it.
     */
    private var texId = 0
    /**
     * Handed to the producer; it feeds st, and release() frees it.
     */
    lateinit var surface: android.view.Surface

    /**
     * All zeros until the first awaitNewImage fills it from the SurfaceTexture.
     */
    private val texMatrix = FloatArray(16)

    // Vertex positions for a simple 2D quad (NDC)
    private val TRIANGLE = floatArrayOf(
        -1f, -1f,  1f, -1f,  -1f, 1f,  1f, 1f  // TRIANGLE_STRIP
    )
    // Texture coordinates for the quad
    private val UV = floatArrayOf(
        0f, 1f,  1f, 1f,  0f, 0f,  1f, 0f
    )

    private val bbPos: FloatBuffer
    private val bbUv: FloatBuffer

    /**
     * Set on the listener's thread and read or cleared on the drawing thread, always inside
     * synchronized(this).
     */
    @Volatile private var frameAvailable = false

    init {
        // Create the external texture and wrap it in a SurfaceTexture/Surface
        val tex = createExtTexture()
        texId = tex

        // The SurfaceTexture is bound to the texture name made just above, so creation must come
        // first.
        val st = android.graphics.SurfaceTexture(tex)
        // Producers that do not set their own size get buffers of width x height.
        st.setDefaultBufferSize(width, height)
        st.setOnFrameAvailableListener(this)
        this.st = st

        val surf = android.view.Surface(st)
        surface = surf

        // Direct native-order memory so GL can read it: 8 floats x 4 bytes = 32 bytes; position(0)
        // rewinds after put so reading starts at the first vertex.
        bbPos = ByteBuffer.allocateDirect(TRIANGLE.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(TRIANGLE); position(0)
        }
        bbUv = ByteBuffer.allocateDirect(UV.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(UV); position(0)
        }
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // notifyAll wakes a thread blocked in awaitNewImage's wait.
        synchronized(this) { frameAvailable = true; (this as java.lang.Object).notifyAll() }
    }

    fun awaitNewImage() {
        Log.d("OutputSurface", "awaitNewImage() called")
        synchronized(this) {
            // Wakes at least every 100 ms to recheck the flag; interrupts are ignored, so this
            // blocks until a frame arrives, with no overall timeout.
            while (!frameAvailable) {
                try {
                    (this as java.lang.Object).wait(100)
                } catch (e: InterruptedException) {
                    // continue
                }
            }
            // Consumes the signal; several frames arriving before this point count as one.
            frameAvailable = false
        }
        Log.d("OutputSurface", "Frame available, calling updateTexImage()")
        // Require an active EGL context on this thread; try to reattach once if detached
        try {
            // Latches the newest buffer into texId; needs the context that owns the texture
            // current on this thread.
            st.updateTexImage()
            Log.d("OutputSurface", "updateTexImage() successful")
        } catch (t: Throwable) {
            Log.w("OutputSurface", "updateTexImage() failed, attempting reattach", t)
            try {
                // Try to re-attach the SurfaceTexture to the current GL context
                st.detachFromGLContext()
            } catch (e: Throwable) {}
            if (texId == 0) {
                throw IllegalArgumentException("OES texId is 0 — GL init order wrong (makeCurrent before OutputSurface?)")
            }
            st.attachToGLContext(texId)
            // If this second attempt throws, the exception reaches the caller.
            st.updateTexImage()
            Log.d("OutputSurface", "updateTexImage() successful after reattach")
        }
        // The matrix maps texture coordinates for this latched buffer and is sent as uTexMatrix in
        // drawToEncoder.
        st.getTransformMatrix(texMatrix)
        Log.d("OutputSurface", "Transform matrix updated")
    }

    /**
     * Must be called with the EGL context current. Draws the external texture to the current framebuffer.
     */
    fun drawToEncoder(program: Int) {
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId)

        Log.d("OutputSurface", "drawToEncoder() called with program=$program, texId=$texId")

        // sTexture uniform
        val uTex = GLES20.glGetUniformLocation(program, "sTexture")
        if (uTex >= 0) {
            // Points the sampler at unit 0, matching glActiveTexture(GL_TEXTURE0) above.
            GLES20.glUniform1i(uTex, 0)
            Log.d("OutputSurface", "sTexture uniform set: location=$uTex")
        } else {
            Log.w("OutputSurface", "sTexture uniform not found!")
        }

        // uTexMatrix
        val uMat = GLES20.glGetUniformLocation(program, "uTexMatrix")
        if (uMat >= 0) {
            GLES20.glUniformMatrix4fv(uMat, 1, false, texMatrix, 0)
            Log.d("OutputSurface", "uTexMatrix uniform set: location=$uMat")
        } else {
            Log.w("OutputSurface", "uTexMatrix uniform not found!")
        }

        val aPos = GLES20.glGetAttribLocation(program, "aPosition")
        val aTex = GLES20.glGetAttribLocation(program, "aTexCoord")
        // These attribute names must exist in the program; the lookups are not checked the way the
        // uniforms are.
        GLES20.glEnableVertexAttribArray(aPos)
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, bbPos)
        GLES20.glEnableVertexAttribArray(aTex)
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, bbUv)

        Log.d("OutputSurface", "Vertex attributes set: aPosition=$aPos, aTexCoord=$aTex")

        // 清理画布，确保新一帧覆盖旧一帧
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        Log.d("OutputSurface", "Screen cleared before draw")

        // Four vertices as a strip draw the two triangles of the full-viewport quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Blocks until the GPU has finished this draw before returning.
        GLES20.glFinish() // Ensure drawing completes
        Log.d("OutputSurface", "Draw complete")
    }

    fun release() {
        // Each release has its own try so a failure in the first does not skip the second.
        try { surface.release() } catch (e: Throwable) {}
        try { st.release() } catch (e: Throwable) {}
    }

    private fun createExtTexture(): Int {
        // 校验当前线程绑定 EGL
        val ver = android.opengl.GLES20.glGetString(android.opengl.GLES20.GL_VERSION)
            ?: throw IllegalStateException("EGL context is NOT current before glGenTextures()")
        Log.d("OutputSurface", "Creating external texture... GL_VERSION: $ver")

        val tex = IntArray(1)
        var attempts = 0
        // Up to 3 attempts, 5 ms apart; if all give 0 the check below throws.
        while (attempts < 3) {
            GLES20.glGenTextures(1, tex, 0)
            if (tex[0] != 0) break
            attempts++
            Log.w("OutputSurface", "glGenTextures returned 0, retry $attempts/3")
            try { Thread.sleep(5) } catch (e: InterruptedException) {}
        }
        if (tex[0] == 0) throw IllegalArgumentException("glGenTextures() returned 0 — EGL not current or driver issue")

        Log.d("OutputSurface", "Generated texture ID: ${tex[0]}")

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0])
        // Linear filtering and clamp-to-edge wrapping on the external texture.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

        Log.d("OutputSurface", "External texture created and configured: ${tex[0]}")
        return tex[0]
    }
}
