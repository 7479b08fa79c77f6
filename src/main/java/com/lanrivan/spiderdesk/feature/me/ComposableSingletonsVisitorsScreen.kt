/*
 * Holds three composable lambdas kept as object fields so every use shares one instance: a back
 * arrow, an icon-and-label row, and a small badge, all with Korean text.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsVisitorsScreen {
    /**
     * The arrow mirrors in right-to-left layouts, and the Korean description is what screen
     * readers announce for it.
     */
    internal val lambda_1 = @Composable {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "뒤로가기")
                        }

    /**
     * Needs a RowScope receiver, so it fits row content such as a button's; the null icon
     * description leaves only the label to be announced.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
                                Icon(
                                    Icons.Default.History, contentDescription = null,
                                    modifier = Modifier.size(18.dp)
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                Text(
                                    "내가 방문한 곳",
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }

    /**
     * The padding makes the badge 12 dp wider and 4 dp taller than its text.
     */
    internal val lambda_3 = @Composable {
                Text(
                    "맞팔",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onTertiaryContainer,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
}
