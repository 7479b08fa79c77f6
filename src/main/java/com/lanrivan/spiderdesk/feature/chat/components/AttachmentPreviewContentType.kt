/*
 * Turns a list index into a content type by passing items[index] to the contentType function.
 */
package com.lanrivan.spiderdesk.feature.chat.components

internal class AttachmentPreviewContentType(val contentType: (Any?) -> Any?, val items: List<Any?>) : (Int) -> Any? {
            override fun invoke(index: Int): Any? {
                return contentType.invoke(items.get(index = index))
            }

        }
