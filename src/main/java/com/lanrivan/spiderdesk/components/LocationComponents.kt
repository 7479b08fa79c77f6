/*
 * Renders a shared location in two Compose layouts: a vertical message bubble with an optional map
 * preview, and a compact horizontal info card. Both wrap a Card whose whole surface is clickable.
 * A click first passes the coordinates and place name to LocationUtils.openInGoogleMaps, then runs
 * the optional onClick callback. Both show the place name when it is present, then the address, or
 * the raw "latitude, longitude" pair when the address is null or empty. Neither keeps state, so
 * everything shown comes from the LocationData passed in on each recomposition.
 */
package com.lanrivan.spiderdesk.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.feature.chat.LocationData
import com.lanrivan.spiderdesk.ui.components.SignedAsyncImage
import com.lanrivan.spiderdesk.util.LocationUtils

/**
 * 위치 메시지 버블 컴포넌트
 * 지도 이미지와 위치 정보를 표시하고, 클릭 시 구글 맵 앱으로 이동
 */
@Composable
fun LocationMessageBubble(
    location: LocationData,
    onClick: (() -> Unit)? = null,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    modifier: Modifier = Modifier,
    showClickHint: Boolean = true
) {
    // The context is read here in the composable body because LocalContext.current cannot be read
    // inside the non-composable click lambda, which captures this value instead.
    val context = LocalContext.current
    
    // The bubble fills the parent's width, but widthIn caps it at 280dp on wide screens.
    val cardModifier = modifier
        .fillMaxWidth()
        .widthIn(max = 280.dp)
        .clickable {
            // The map is opened before onClick runs, so a callback cannot stop or replace the map
            // launch, and a null onClick still opens the map.
            LocationUtils.openInGoogleMaps(
                context = context,
                latitude = location.latitude,
                longitude = location.longitude,
                placeName = location.placeName
            )
            onClick?.invoke()
        }

    Card(
        modifier = cardModifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainer
        )
    ) {
        // Children stack top to bottom: the optional map image, the icon and text row, then the
        // optional hint.
        Column(modifier = Modifier.padding(12.dp)) {
            // 지도 이미지
            location.mapImageUrl?.takeIf { it.isNotEmpty() }?.let { mapUrl ->
                SignedAsyncImage(
                    url = mapUrl,
                    contentDescription = "지도",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop,
                    null
                )
                // The spacer sits inside the let block, so no gap is left above the text row when
                // there is no map image.
                Spacer(modifier = Modifier.height(8.dp))
            }
            
            // 위치 정보
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Icon(
                    Icons.Default.LocationOn,
                    contentDescription = "위치",
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                // textColor affects only the place name, while the address and coordinate lines
                // always use the theme's onSurface color.
                Column {
                    // An empty place name is treated like null and skipped, leaving only the
                    // address or coordinates line.
                    location.placeName?.takeIf { it.isNotEmpty() }?.let { placeName ->
                        Text(
                            text = placeName,
                            color = textColor,
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                    // The let returns the Text call's Unit, which is non-null, so the run branch
                    // below executes only when the address is null or empty, never in addition to
                    // it.
                    location.address?.takeIf { it.isNotEmpty() }?.let { address ->
                        Text(
                            text = address,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodySmall
                        )
                    } ?: run {
                        // Example: latitude 37.5 and longitude 127.0 render as "37.5, 127.0",
                        // using Double's default string form.
                        Text(
                            text = "${location.latitude}, ${location.longitude}",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
            
            // With showClickHint false the card stays clickable, and only the centered hint line
            // and its spacer are left out.
            if (showClickHint) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "지도에서 보기",
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

/**
 * 위치 정보 카드
 */
@Composable
fun LocationInfoCard(
    location: LocationData,
    onClick: (() -> Unit)? = null,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    modifier: Modifier = Modifier
) {
    // Captured for the click handler, for the same reason as in LocationMessageBubble.
    val context = LocalContext.current
    
    // Unlike the bubble, this card has no width cap, so it spans the full width given by the
    // parent, and its background is surfaceVariant at half opacity.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                LocationUtils.openInGoogleMaps(
                    context = context,
                    latitude = location.latitude,
                    longitude = location.longitude,
                    placeName = location.placeName
                )
                // Runs after the map launch, in the same order as the bubble.
                onClick?.invoke()
            },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        )
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                Icons.Default.LocationOn,
                contentDescription = "위치",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            
            // Weight 1f gives the text column all the width left after the icon and hint, so long
            // names or addresses wrap inside it instead of pushing the hint out of the row.
            Column(modifier = Modifier.weight(1f)) {
                location.placeName?.takeIf { it.isNotEmpty() }?.let { placeName ->
                    Text(
                        text = placeName,
                        color = textColor,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.titleSmall
                    )
                }
                // Same address-or-coordinates rule as the bubble: the coordinate Text appears only
                // when the address is null or empty.
                location.address?.takeIf { it.isNotEmpty() }?.let { address ->
                    Text(
                        text = address,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodySmall
                    )
                } ?: run {
                    Text(
                        text = "${location.latitude}, ${location.longitude}",
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            
            // The hint is always shown here, because this card has no showClickHint switch.
            Text(
                text = "지도에서 보기",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
