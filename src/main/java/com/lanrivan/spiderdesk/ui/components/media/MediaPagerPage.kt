/*
 * Renders one pager page according to the item's media type: images go to ImagePage and any other
 * type goes to VideoPage. Both pages share the caller's chrome-visibility and vertical-drag
 * states, so a tap toggles the chrome and a drag either dismisses the viewer or snaps back on
 * release.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlin.math.abs

@Composable
internal fun PagerScope.MediaPagerPage(
    index: Int,
    mediaItems: List<MediaEntry>,
    pagerState: PagerState,
    onDismiss: () -> Unit,
    chromeVisible: MutableState<Boolean>,
    dragOffsetY: MutableFloatState,
    dragDismissThreshold: Float
) {
    // index must be within mediaItems, since an out-of-range index throws here.
    val item = mediaItems[index]
    when (item.type) {
        // Only the image page is told whether it is the pager's current page.
        MediaType.IMAGE -> ImagePage(
            url = item.url,
            onTap = remember { { chromeVisible.value = !chromeVisible.value } },
            onDismissDrag = remember { { delta: Float -> dragOffsetY.floatValue += delta } },
            onDismissEnd = remember(onDismiss) {
                {
                    // The magnitude is compared, so upward and downward drags dismiss alike; with
                    // a threshold of 200, an offset of -250 dismisses while 150 is reset to 0.
                    if (abs(dragOffsetY.floatValue) > dragDismissThreshold) {
                        onDismiss()
                    } else {
                        dragOffsetY.floatValue = 0f
                    }
                }
            },
            isActivePage = pagerState.currentPage == index
        )
        else -> VideoPage(
            url = item.url,
            onTap = remember { { chromeVisible.value = !chromeVisible.value } },
            onDismissDrag = remember { { delta: Float -> dragOffsetY.floatValue += delta } },
            onDismissEnd = remember(onDismiss) {
                {
                    // This is the same release rule as the image branch, so both media types
                    // dismiss at the same drag distance.
                    if (abs(dragOffsetY.floatValue) > dragDismissThreshold) {
                        onDismiss()
                    } else {
                        dragOffsetY.floatValue = 0f
                    }
                }
            }
        )
    }
}
