package com.lanrivan.spiderdesk.ui.calendar

// Default item key for the grid: every item gets a null key.
object NullItemKey : kotlin.jvm.functions.Function1<Any?, Nothing?> {
    /**
     * A null key makes the grid key each item by its position.
     */
    override fun invoke(
        p0: Any?,
    ): Nothing? = null
}
