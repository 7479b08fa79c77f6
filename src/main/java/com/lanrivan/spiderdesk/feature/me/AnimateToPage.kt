/*
 * Suspends until the pager finishes an animated scroll to the given page.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.pager.PagerState

internal suspend fun animateToPage(pagerState: PagerState, page: Int) {
  pagerState.animateScrollToPage(page)
}
