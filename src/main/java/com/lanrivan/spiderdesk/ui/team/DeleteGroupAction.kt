/*
 * Turns a delete callback into a no-argument handler that passes only the bound group's id.
 */
package com.lanrivan.spiderdesk.ui.team

import com.lanrivan.spiderdesk.data.model.DeviceGroup

class DeleteGroupAction(
    private val onDelete: (String) -> Unit,
    private val group: DeviceGroup,
) : Function0<Unit> {
    override operator fun invoke() {
        onDelete(group.id)
    }
}
