/*
 * Resumes the waiting coroutine with whatever location arrives, including null, while the failure
 * listener covers the error path.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.location.Location
import kotlinx.coroutines.CancellableContinuation

internal class LocationResultCallback(
    private val cont: CancellableContinuation<Location?>
) : Function1<Location?, Unit> {
    override fun invoke(location: Location?) = cont.resume(location, null)
}
