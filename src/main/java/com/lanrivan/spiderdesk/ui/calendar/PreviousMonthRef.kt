/*
 * Wraps the view model's previousMonth as a zero-argument function bound to that view model
 * instance.
 */
package com.lanrivan.spiderdesk.ui.calendar

private class PreviousMonthRef(
    viewModel: ReservationCalendarViewModel,
) : kotlin.jvm.internal.FunctionReferenceImpl(0, viewModel, ReservationCalendarViewModel::class.java, "previousMonth", "previousMonth()V", 0), kotlin.jvm.functions.Function0<Any?> {
    /**
     * The receiver cast cannot fail, since the constructor stores a view model.
     */
    override fun invoke() = (this.receiver as ReservationCalendarViewModel).previousMonth()
}
