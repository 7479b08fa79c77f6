/*
 * Stores eight action callbacks and a changed value. When invoked with a Composer and an Int, it
 * calls ChatComponentsActions with them, followed by that composer and value.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.Composer

internal class ChatComponentsLambda37(
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val onAction5: () -> Unit,
    private val onAction6: () -> Unit,
    private val onAction7: () -> Unit,
    private val onAction8: () -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, value: Int) {
    // The eight actions share one type, so only their positions decide which handler reaches which
    // parameter.
    ChatComponentsActions(onAction1,onAction2,onAction3,onAction4,onAction5,onAction6,onAction7,onAction8,changed,composer,value)
}
}
