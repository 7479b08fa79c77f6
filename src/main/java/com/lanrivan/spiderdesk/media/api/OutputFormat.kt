/*
 * Lists the two container formats a transcode can request.
 */
package com.lanrivan.spiderdesk.media.api

enum class OutputFormat { MP4, WEBM }
