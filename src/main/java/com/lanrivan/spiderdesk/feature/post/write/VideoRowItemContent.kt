/*
 * Builds the content lambda for a lazy row of attached videos. Each lazy position is turned into
 * an entry position through items, and that entry position is used to read uris, thumbs and
 * durationsMs. A fixed 180×120 card then shows the thumbnail, a play badge, a duration chip and a
 * close button. Tapping the card sends the video's uri to onPlay, and the close button sends the
 * same uri to onRemove. VideoRowItemKey and VideoRowItemContentType also map positions through an
 * items list, so when given the same list they resolve to the same entry.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage

/**
 * Every value in items must be a valid index into uris, or the lambda throws. thumbs and
 * durationsMs may be shorter: the video's own uri then serves as its thumbnail and the duration
 * falls back to 0. Example: items = [2], uris has 3 entries and thumbs has 2, so position 0
 * resolves to i = 2 and uris[2] is drawn as its own thumbnail.
 */
internal fun VideoRowItemContent(
  items: List<Int>,
  uris: List<Uri>,
  thumbs: List<Uri>,
  durationsMs: List<Long>,
  onPlay: (Uri) -> Unit,
  onRemove: (Uri) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit =
      { index ->
        // Each item is an index into uris, thumbs and durationsMs.
        val i = items[index]
        val u = uris[i]
        val thumb = thumbs.getOrNull(i) ?: u
        val dur = durationsMs.getOrNull(i) ?: 0L
        val thumbUrl = thumb.toString()
        Card(
          modifier = Modifier.size(width = 180.dp, height = 120.dp),
          shape = RoundedCornerShape(12.dp),
          elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        ) {
          // The whole card is the play target. The close button is declared later in this Box, so
          // it is drawn above the card and takes taps in its own corner.
          Box(
            modifier =
              Modifier.fillMaxSize()
                  .background(MaterialTheme.colorScheme.surfaceVariant)
                  .clickable { onPlay(u) }
          ) {
            // The image is cropped to fill the card, and its url is the string form of the
            // thumbnail uri.
            SignedAsyncImage(
              url = thumbUrl,
              contentDescription = null,
              modifier = Modifier.fillMaxSize(),
              contentScale = ContentScale.Crop,
            )
            // This 10% scrim is drawn before the badges, so only the image is dimmed.
            Box(
              modifier =
                Modifier.fillMaxSize()
                    .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.10f))
            )
            Surface(
              modifier = Modifier.align(Alignment.Center),
              shape = CircleShape,
              color = MaterialTheme.colorScheme.surface.copy(alpha = 0.90f),
              contentColor = MaterialTheme.colorScheme.primary,
              content = {
                Icon(imageVector = Icons.Rounded.PlayArrow, contentDescription = "Play")
              },
            )
            // VideoDurationLabel(dur) returns a composable that is invoked at once. A missing
            // duration reaches it as 0.
            Surface(
              modifier = Modifier.align(Alignment.BottomStart).padding(8.dp),
              shape = RoundedCornerShape(8.dp),
              color = MaterialTheme.colorScheme.surface.copy(alpha = 0.90f),
              content = { VideoDurationLabel(dur)() },
            )
            // Darkens the top-end corner with the same 32dp size and alignment as the close button
            // drawn over it.
            Box(
              modifier =
                Modifier.align(Alignment.TopEnd)
                    .size(32.dp)
                    .background(
                      brush =
                        Brush.radialGradient(
                          colors =
                            listOf(
                              MaterialTheme.colorScheme.scrim.copy(alpha = 0.60f),
                              Color.Transparent,
                            )
                        )
                    )
            )
            // Removal reports the uri, not the position. If the list holds the same uri twice, the
            // callback cannot tell the two entries apart.
            IconButton(
              onClick = { onRemove(u) },
              modifier = Modifier.align(Alignment.TopEnd).size(32.dp),
              content = {
                Icon(
                  imageVector = Icons.Rounded.Close,
                  contentDescription = "Remover",
                  tint = MaterialTheme.colorScheme.onSurface,
                )
              },
            )
          }
        }
      }
