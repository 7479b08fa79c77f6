package com.lanrivan.spiderdesk.feature.me.settings

import java.util.Comparator

// Orders pricing plans by their order value, ascending.
class SortedByOrderComparator<T> : Comparator<T> {
    override fun compare(t: T, t2: T): Int {
        // Any element that is not a PricingPlan throws ClassCastException, and equal order values
        // compare as 0.
        return compareValues((t as PricingPlan).order, (t2 as PricingPlan).order)
    }
}
