/*
 * A callback object whose invoke does nothing, for slots requiring one.
 */
package com.lanrivan.spiderdesk.feature.post.write

internal object NoOpAction : () -> Unit {
    override fun invoke() { }
}
