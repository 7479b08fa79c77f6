/*
 * Holds every argument of one UserActionMenuItems call, so that call can be run again later with a
 * new Composer.
 */
package com.lanrivan.spiderdesk.common

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * The fourteen captured values are read-only and fixed at construction, so each run gets the same
 * inputs and only the Composer differs.
 */
internal class UserActionMenuLambda1(private val `$targetUserId`: String, private val `$targetUserHandle`: String, private val `$targetUserName`: String, private val `$targetUserProfileUrl`: String, private val `$manager`: UserActionManager, private val `$onDismiss`: () -> Unit, private val `$isVisible`: Boolean, private val `$label`: String, private val `$content`: Function2<Composer, Int, Unit>, private val `$onSelect`: Function1<String, Unit>, private val `$modifier`: Modifier?, private val `$capture$changed`: Int, private val `$capture$changed1`: Int, private val `$defaultMask`: Int) : Function2<Composer, Int, Unit?> {
    /**
     * Arguments pass in the same order, with p1 as the Composer; or 1 sets the lowest bit of the
     * first flags (4 becomes 5, 5 stays 5), while the second flags and the mask pass as captured.
     */
    override fun invoke(p1: Composer, p2: Int): Unit? = UserActionMenuItems(`$targetUserId`, `$targetUserHandle`, `$targetUserName`, `$targetUserProfileUrl`, `$manager`, `$onDismiss`, `$isVisible`, `$label`, `$content`, `$onSelect`, `$modifier`, p1, `$capture$changed` or 1, `$capture$changed1`, `$defaultMask`)
}
