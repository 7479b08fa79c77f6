/*
 * Key function that gives null for every item, whatever is passed in.
 */
package com.lanrivan.spiderdesk.feature.post.write

internal val StorySubCategoryItemsDefaultKey = { _: Any? -> null }
