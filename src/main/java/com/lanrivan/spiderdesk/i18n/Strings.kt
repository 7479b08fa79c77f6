/*
 * Helpers turning StringKeys ids into text via the Context's getString.
 */
package com.lanrivan.spiderdesk.i18n

import android.content.Context

fun Context.t(id: Int): String = getString(id)

/**
 * Formats the resource's text with a1 substituted into its placeholder.
 */
fun Context.t1(id: Int, a1: Any): String =
    getString(id, a1)
