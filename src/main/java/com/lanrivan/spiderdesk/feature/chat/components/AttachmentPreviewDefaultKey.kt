package com.lanrivan.spiderdesk.feature.chat.components

// Default per-item value for the attachment list: always null.
internal object AttachmentPreviewDefaultKey : (Any?) -> Nothing? {
            /**
             * Ignores the item, so every attachment gets the same null.
             */
            override fun invoke(item: Any?): Nothing? {
                return null
            }
        }
