/*
 * Captures the arguments of one UserActionDropdownMenu call and runs that call again each time it
 * is invoked with a Composer, in the same way the menu-items wrapper does for UserActionMenuItems.
 */
package com.lanrivan.spiderdesk.common

import androidx.compose.runtime.Composer

/**
 * All fifteen captured values are read-only and fixed at construction, so every run repeats
 * identical inputs.
 */
internal class UserActionMenuLambda4(private val `$enabled`: Boolean, private val `$onClick`: () -> Unit, private val `$targetUserId`: String, private val `$targetUserHandle`: String, private val `$targetUserName`: String, private val `$targetUserProfileUrl`: String, private val `$manager`: UserActionManager, private val `$checked`: Boolean, private val `$label`: String, private val `$content`: Function2<Composer, Int, Unit>, private val `$onSelect`: Function1<String, Unit>, private val `$onDismissRequest`: Function1<String, Unit>, private val `$capture$changed`: Int, private val `$capture$changed1`: Int, private val `$defaultMask`: Int) : Function2<Composer, Int, Unit?> {
    /**
     * p1 becomes the Composer argument; or 1 sets the lowest bit of the first flags (0 becomes 1,
     * 1 stays 1), and the other flags and the mask go through unchanged.
     */
    override fun invoke(p1: Composer, p2: Int): Unit? = UserActionDropdownMenu(`$enabled`, `$onClick`, `$targetUserId`, `$targetUserHandle`, `$targetUserName`, `$targetUserProfileUrl`, `$manager`, `$checked`, `$label`, `$content`, `$onSelect`, `$onDismissRequest`, p1, `$capture$changed` or 1, `$capture$changed1`, `$defaultMask`)
}
