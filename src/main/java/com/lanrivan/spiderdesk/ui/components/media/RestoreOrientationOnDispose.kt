package com.lanrivan.spiderdesk.ui.components.media

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult

/**
 * 컴포저블 dispose 시 화면 방향 락을 해제한다. 방향을 UNSPECIFIED로 되돌린다.
 */
internal class RestoreOrientationOnDispose(
    private val activity: Activity?,
) : DisposableEffectResult {
    override fun dispose() {
        // With a null activity this does nothing, and the current orientation is left as it is.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
