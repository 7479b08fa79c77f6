/*
 * Access levels a media item can have: public, private or restricted.
 */
package com.lanrivan.spiderdesk.media

enum class MediaVisibility {
    PUBLIC,
    PRIVATE,
    RESTRICTED
}
