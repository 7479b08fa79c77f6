/*
 * Wraps toggleDate as a one-argument function bound to a given view model and taking the date to
 * toggle.
 */
package com.lanrivan.spiderdesk.ui.calendar

private class ToggleDateRef(
    viewModel: ReservationCalendarViewModel,
) : kotlin.jvm.internal.FunctionReferenceImpl(1, viewModel, ReservationCalendarViewModel::class.java, "toggleDate", "toggleDate(Ljava/time/LocalDate;)V", 0), kotlin.jvm.functions.Function1<java.time.LocalDate, Any?> {
    /**
     * Forwards the date unchanged to the view model.
     */
    override fun invoke(p0: java.time.LocalDate) = (this.receiver as ReservationCalendarViewModel).toggleDate(p0)
}
