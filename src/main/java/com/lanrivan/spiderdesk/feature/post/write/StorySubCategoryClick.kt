/*
 * Click handler that passes its stored sub-category to the selection callback when invoked.
 */
package com.lanrivan.spiderdesk.feature.post.write

private class StorySubCategoryClick(
    private val onSubCategorySelect: (String) -> Unit,
    private val subCategory: String
) : () -> Unit {
    override fun invoke() = onSubCategorySelect(subCategory)
}
