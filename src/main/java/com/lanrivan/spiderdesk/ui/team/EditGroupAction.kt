/*
 * Turns an edit callback into a no-argument handler that passes the whole bound group.
 */
package com.lanrivan.spiderdesk.ui.team

import com.lanrivan.spiderdesk.data.model.DeviceGroup

class EditGroupAction(
    private val onEdit: (DeviceGroup) -> Unit,
    private val group: DeviceGroup,
) : Function0<Unit> {
    override operator fun invoke() {
        onEdit(group)
    }
}
