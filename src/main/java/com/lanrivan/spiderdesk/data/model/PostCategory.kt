/*
 * Lists five post categories, with ALL beside the four specific kinds.
 */
package com.lanrivan.spiderdesk.data.model

enum class PostCategory {
    HOME, JOB, TOUR, TRADE, ALL
}
