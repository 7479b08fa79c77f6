/*
 * Wraps the view model's nextMonth as a zero-argument function bound to that view model instance.
 */
package com.lanrivan.spiderdesk.ui.calendar

private class NextMonthRef(
    viewModel: ReservationCalendarViewModel,
) : kotlin.jvm.internal.FunctionReferenceImpl(0, viewModel, ReservationCalendarViewModel::class.java, "nextMonth", "nextMonth()V", 0), kotlin.jvm.functions.Function0<Any?> {
    /**
     * Casts the stored receiver back to the view model before calling.
     */
    override fun invoke() = (this.receiver as ReservationCalendarViewModel).nextMonth()
}
