/*
 * Renders the lazy-list entry for one group, picked by index, as a GroupCard whose edit and delete
 * handlers are bound to that group.
 */
package com.lanrivan.spiderdesk.ui.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.data.model.DeviceGroup

/**
 * Cada grupo se renderiza en su propia entrada del [LazyColumn], como contenido
 * de `items { }`.
 */
class GroupCardItem(
    private val items: List<DeviceGroup>,
    private val onEdit: (DeviceGroup) -> Unit,
    private val onDelete: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        itemIndex: Int,
    ) {
        // itemIndex must be a valid index into items, and itemScope is not used.
        val group = items[itemIndex]
        GroupCard(
            group = group,
            isCurrentUserOwner = true,
            onEditClicked = EditGroupAction(onEdit, group),
            onDeleteClicked = DeleteGroupAction(onDelete, group),
        )
    }
}
