/*
 * Maps any item to null, ignoring the item entirely.
 */
package com.lanrivan.spiderdesk.feature.chat

internal val DefaultItemKey = { _: Any? -> null }
