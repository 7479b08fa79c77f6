package com.lanrivan.spiderdesk.media.egl

import android.view.Surface

/**
 * An EGL window surface over [surface] in [eglCore]'s context. With [releaseSurface] the Surface
 * is released along with it.
 */
class WindowSurface(
    private val eglCore: EglCore,
    private var surface: Surface?,
    private val releaseSurface: Boolean
) {
    private val eglSurface = eglCore.createWindowSurface(surface!!)

    fun makeCurrent() = eglCore.makeCurrent(eglSurface)

    fun swapBuffers(): Boolean = eglCore.swapBuffers(eglSurface)

    fun setPresentationTime(nsecs: Long) = eglCore.setPresentationTime(eglSurface, nsecs)

    fun release() {
        eglCore.releaseSurface(eglSurface)
        if (releaseSurface) surface?.release()
        surface = null
    }
}
