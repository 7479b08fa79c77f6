/*
 * Returns null for any item, so no key is supplied.
 */
package com.lanrivan.spiderdesk.feature.chat

internal object AttachmentPreviewNullKey5 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
