package com.lanrivan.spiderdesk.core

import android.text.format.DateUtils
import com.google.firebase.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 🕐 간단한 시간 표시 유틸리티
 */
object TimeAgo {

    /**
     * 상대 시간 표시 (예: "10분 전", "2시간 전", "3일 전")
     */
    fun Long.timeAgo(): String {
        // Text follows the device locale, unlike relativeTimeLabel, which is always Korean.
        return DateUtils.getRelativeTimeSpanString(
            this,
            System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString()
    }


    /**
     * 상대 시간 표시 - 한국적
     */
    fun Long.relativeTimeLabel(): String {
        val now = System.currentTimeMillis()
        // abs() gives future times the same labels as past ones, so five minutes ahead reads "5분
        // 전".
        val diff = kotlin.math.abs(now - this)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
        val hours = TimeUnit.MILLISECONDS.toHours(diff)
        val days = TimeUnit.MILLISECONDS.toDays(diff)

        return when {
            diff < 60_000 -> "방금"
            minutes < 60 -> "${minutes}분 전"
            hours < 24 -> "${hours}시간 전"
            // Each bucket truncates, so 119 minutes shows "1시간 전". Seven days or more shows a date
            // in the device's default zone.
            days < 7 -> "${days}일 전"
            else -> SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(Date(this))
        }
    }

    /**
     * Timestamp 확장 함수 - timeAgo
     */
    fun Timestamp.timeAgo(): String {
        return this.toMillis().timeAgo()
    }

    /**
     * Timestamp 확장 함수 - relativeTimeLabel
     */
    fun Timestamp.relativeTimeLabel(): String {
        return this.toMillis().relativeTimeLabel()
    }

    /**
     * Timestamp를 Long(밀리초)로 변환
     */
    fun Timestamp.toMillis(): Long {
        // Dividing nanoseconds drops sub-millisecond precision: 10 s plus 999_999_999 ns gives
        // 10_999.
        return this.seconds * 1000 + this.nanoseconds / 1_000_000
    }

    /**
     * Date 확장 함수 - timeAgo
     */
    fun Date.timeAgo(): String {
        return this.time.timeAgo()
    }

    /**
     * Date 확장 함수 - relativeTimeLabel
     */
    fun Date.relativeTimeLabel(): String {
        return this.time.relativeTimeLabel()
    }

    /**
     * 비디오 지속시간 포맷팅
     */
    fun Long.toVideoDuration(): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(this)
        // Minutes are not capped at 60, so 65 min 5 s gives "65:05".
        val seconds = TimeUnit.MILLISECONDS.toSeconds(this) % 60
        return String.format(Locale.US, "%d:%02d", minutes, seconds)
    }

    /**
     * 현재 시간을 Timestamp로 반환
     */
    fun nowTimestamp(): Timestamp {
        return Timestamp.now()
    }
}
