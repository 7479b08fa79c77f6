/*
 * Holds fixed English sub-category labels and placeholder text for each post category, chosen by
 * category. The lists are returned as shared values.
 */
package com.lanrivan.spiderdesk.feature.post.write

object SubCategoryData {

    val storySubCategories: List<String> = listOf(
        "Latest",
        "Popular",
        "Love",
        "Travel",
        "Language",
        "Home",
        "Share Music",
        "Food",
        "Photography",
        "Friends",
        "Cooking",
    )

    val marketSubCategories: List<String> = listOf(
        "Electronics",
        "Clothing",
        "Furniture",
        "Books",
        "Hobby Items",
        "Free",
        "Other",
    )

    /**
     * Returns the same list instance on each call. With no else branch, adding a PostCategory
     * value stops this from compiling until it gets its own branch.
     */
    fun getSubCategories(category: PostCategory): List<String> = when (category) {
        PostCategory.STORY -> storySubCategories
        PostCategory.MARKET -> marketSubCategories
    }

    fun getContentPlaceholder(category: PostCategory): String = when (category) {
        PostCategory.STORY -> "What's on your mind?"
        PostCategory.MARKET -> "Describe your item for sale..."
    }
}
