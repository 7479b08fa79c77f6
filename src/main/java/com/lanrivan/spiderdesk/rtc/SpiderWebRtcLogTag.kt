/*
 * Holds a log tag that, being private, is visible only inside this file.
 */
package com.lanrivan.spiderdesk.rtc

private const val TAG = "SpiderWebRtc"
