/*
 * Orders dates chronologically, and compareValues puts a null date before any non-null date.
 */
package com.lanrivan.spiderdesk.ui.calendar

class LocalDateComparator<T> : Comparator<java.time.LocalDate> {
    override fun compare(a: java.time.LocalDate?, b: java.time.LocalDate?): Int = kotlin.comparisons.compareValues(a, b)
}
