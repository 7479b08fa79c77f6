/*
 * Wraps a Kotlin lambda as a Play Services OnSuccessListener, passing each task result through
 * unchanged.
 */
package com.lanrivan.spiderdesk.geo

import com.google.android.gms.tasks.OnSuccessListener

private class OnSuccessListenerWrapper(
    private val function: (Any?) -> Unit,
) : OnSuccessListener<Any> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
