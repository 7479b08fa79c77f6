/*
 * Resumes a suspended location request with null when the Play services task fails, so a failure
 * reads as a missing location.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.location.Location
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation

internal class LocationFailureListener(
    private val cont: CancellableContinuation<Location?>
) : OnFailureListener {
    override fun onFailure(it: Exception) = cont.resume(null, null)
}
