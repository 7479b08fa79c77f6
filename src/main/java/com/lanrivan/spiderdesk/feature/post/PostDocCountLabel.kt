/*
 * Composable label showing how many document URLs the post holds; for example, three entries print
 * "3 docs".
 */
package com.lanrivan.spiderdesk.feature.post

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class `PostDocCountLabel`(private val post: Post) : @Composable (() -> Unit) {
  @Composable
  override fun invoke() {
                    Text("${post.docUrls.size} docs")
                }
}
