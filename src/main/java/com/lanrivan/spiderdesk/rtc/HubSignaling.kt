package com.lanrivan.spiderdesk.rtc

/**
 * Being file-private, this TAG does not clash with the TAG in FirebaseSignaling's companion
 * object.
 */
private const val HUB_BASE = "https://hub.example"
private const val TAG = "HubSignaling"
