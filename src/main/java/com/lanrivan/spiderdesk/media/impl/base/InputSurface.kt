/*
 * Wraps a Surface in an EGL window surface on its own new EglCore so GL drawing can target it;
 * release frees the Surface and then that EglCore.
 */
package com.lanrivan.spiderdesk.media.impl.base

import android.view.Surface
import com.lanrivan.spiderdesk.media.egl.EglCore

class InputSurface(private val surface: Surface) {
    private val egl = EglCore(null)
    private val win = egl.createWindowSurface(surface)
    fun makeCurrent() { egl.makeCurrent(win) }
    fun swapBuffers() { egl.swapBuffers(win) }
    fun setPresentationTime(nsecs: Long) { egl.setPresentationTime(win, nsecs) }
    fun release() { surface.release(); egl.release() }
}
