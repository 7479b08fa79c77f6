/*
 * Fixed category label lists, with a case-insensitive lookup from a main category name to its
 * sub-category list.
 */
package com.lanrivan.spiderdesk.feature.home

object Categories {
    /**
     * A getter, so each read builds a fresh list.
     */
    val mainCategories: List<String>
        get() = listOf("Community")

    val storyCategories = listOf(
        "Latest", "Popular",
        "Game News", "Patch Notes", "Tips & Guides",
        "Farm Spots", "Automation", "Hardware", "Troubleshoot",
        "Trading", "Recruitment"
    )

    val gameCategories = listOf(
        "MMORPG", "FPS/TPS", "Mobile Games",
        "Web Games", "Console", "Other"
    )

    val jobSubCategories = emptyList<String>()
    val tourSubCategories = emptyList<String>()
    val tradeSubCategories = emptyList<String>()

    fun getSubCategories(mainCategory: String): List<String> {
        // Only "games" yields gameCategories; every other name, known or unknown, in any letter
        // case, gets storyCategories.
        return when (mainCategory.lowercase()) {
            "community" -> storyCategories
            "news" -> storyCategories
            "games" -> gameCategories
            "story" -> storyCategories
            else -> storyCategories
        }
    }
}
