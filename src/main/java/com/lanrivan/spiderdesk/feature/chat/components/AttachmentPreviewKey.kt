/*
 * Turns a list index into a non-null key by passing items[index] to the key function.
 */
package com.lanrivan.spiderdesk.feature.chat.components

internal class AttachmentPreviewKey(val key: (Any?) -> Any, val items: List<Any?>) : (Int) -> Any {
            override fun invoke(index: Int): Any {
                return key.invoke(items.get(index = index))
            }

        }
