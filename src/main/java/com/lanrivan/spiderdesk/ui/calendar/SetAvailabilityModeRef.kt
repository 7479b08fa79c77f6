/*
 * Wraps setAvailabilityMode as a one-argument function bound to a given view model, so callers can
 * pass it around as a plain function value.
 */
package com.lanrivan.spiderdesk.ui.calendar

private class SetAvailabilityModeRef(
    viewModel: ReservationCalendarViewModel,
) : kotlin.jvm.internal.FunctionReferenceImpl(1, viewModel, ReservationCalendarViewModel::class.java, "setAvailabilityMode", "setAvailabilityMode(Lcom/lanrivan/spiderdesk/ui/calendar/AvailabilityMode;)V", 0), kotlin.jvm.functions.Function1<AvailabilityMode, Any?> {
    /**
     * The arity 1 given to FunctionReferenceImpl matches this single mode parameter.
     */
    override fun invoke(
        p0: AvailabilityMode,
    ) = (this.receiver as ReservationCalendarViewModel).setAvailabilityMode(p0)
}
