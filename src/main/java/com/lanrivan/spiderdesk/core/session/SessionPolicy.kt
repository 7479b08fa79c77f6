/*
 * Each handler writes one warning under the SessionPolicy tag, attaching the exception so its
 * stack trace is logged.
 */
package com.lanrivan.spiderdesk.core.session

import android.content.Context
import android.util.Log

/**
 * 인증/Firestore 예외를 경고 로그로 남김.
 */
object SessionPolicy {

    fun onAuthException(ctx: Context, e: Exception) {
        Log.w("SessionPolicy", "Auth exception", e)
    }

    fun onFirestoreException(ctx: Context, e: Exception) {
        Log.w("SessionPolicy", "Firestore exception", e)
    }
}
