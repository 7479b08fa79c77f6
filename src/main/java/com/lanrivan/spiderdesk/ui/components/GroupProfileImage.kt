/*
 * Draws a circular group-chat avatar whose layout depends on how many participant strings it gets,
 * handing each string to SignedAsyncImage as an image URL. GroupProfileImage sizes an outer Box
 * and picks one private helper by list size, and every helper fills a square of that same size.
 * Images are cropped and clipped with CircleShape. An empty list falls back to a themed group
 * icon, and five or more participants show three faces plus a "+N" badge for everyone not
 * pictured. The helpers hold no state and only read the list, so recomposing with a new list just
 * picks the matching layout again.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 그룹 채팅방 프로필 이미지 컴포넌트
 * 
 * 2명: 좌우 분할 (halfSize x size → 각 size/2 x size)
 * 3명: 상단 1명 + 하단 2명 (각 (size - 4dp)/2 크기)
 * 4명: 2x2 그리드 (각 절반 크기)  
 * 5명 이상: 2x2 그리드 + 마지막 셀에 "+" 표시
 */
@Composable
fun GroupProfileImage(
    participants: List<String>,
    size: Dp = 40.dp,
    modifier: Modifier = Modifier
) {
    // The Box pins the avatar to size and centres the chosen layout, so callers get the same
    // footprint whatever the participant count.
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        // Each branch calls only a helper whose fixed list indexes all exist for that count; for
        // six participants the else branch passes the first four URLs and the total of 6.
        when (participants.size) {
            0 -> DefaultGroupIcon(size)
            1 -> SingleProfile(participants[0], size)
            2 -> TwoProfileLayout(participants, size)
            3 -> ThreeProfileLayout(participants, size)
            4 -> FourProfileLayout(participants, size)
            else -> FourProfileWithCountLayout(participants.take(4), participants.size, size)
        }
    }
}

/**
 * Placeholder for an empty participant list: a surfaceVariant circle holding the Group icon tinted
 * onSurfaceVariant.
 */
@Composable
private fun DefaultGroupIcon(size: Dp) {
    Surface(
        modifier = Modifier.size(size),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        // The icon box is 0.6 of size with 0.2 of size padding inside it, so a 40.dp avatar gives
        // a 24.dp icon box with 8.dp padding on each side.
        Icon(
            imageVector = Icons.Default.Group,
            contentDescription = "그룹",
            modifier = Modifier
                .size(size * 0.6f)
                .padding(size * 0.2f),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Lone participant: the image is cropped to fill the whole square and then clipped to a circle.
 */
@Composable
private fun SingleProfile(imageUrl: String, size: Dp) {
    SignedAsyncImage(
        url = imageUrl,
        contentDescription = "프로필",
        modifier = Modifier
            .size(size)
            .clip(CircleShape),
        contentScale = ContentScale.Crop
    )
}

/**
 * Splits the square into two side-by-side halves; CircleShape takes its corner radius from the
 * shorter side, so each 20.dp by 40.dp half of a 40.dp avatar is drawn as a rounded pill rather
 * than a circle.
 */
@Composable
private fun TwoProfileLayout(imageUrls: List<String>, size: Dp) {
    val halfSize = size / 2
    
    // Two half-width children fill the row exactly, so Arrangement.Start leaves no spare space and
    // the halves meet at the centre line.
    Row(
        modifier = Modifier.size(size),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 좌측: size/2 x size
        SignedAsyncImage(
            url = imageUrls[0],
            contentDescription = "프로필 1",
            modifier = Modifier
                .width(halfSize)
                .height(size)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        
        // 우측: size/2 x size
        SignedAsyncImage(
            url = imageUrls[1],
            contentDescription = "프로필 2",  
            modifier = Modifier
                .width(halfSize)
                .height(size)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
private fun ThreeProfileLayout(imageUrls: List<String>, size: Dp) {
    // Each of the three circles is half of the full size less the 4.dp row gap, so both rows fit.
    // A 40.dp image gives 18.dp circles.
    val halfSize = (size - 4.dp) / 2
    
    // SpaceEvenly splits the height left after two 18.dp rows (4.dp at 40.dp) into three gaps of
    // about 1.33.dp each, while the bottom row's 18 + 4 + 18 = 40.dp spans the full width.
    Column(
        modifier = Modifier.size(size),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 상단 중앙: 1명 ((size - 4dp)/2 크기)
        SignedAsyncImage(
            url = imageUrls[0],
            contentDescription = "프로필 1",
            modifier = Modifier
                .size(halfSize)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        
        // 하단: 2명 가로 배치
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            SignedAsyncImage(
                url = imageUrls[1],
                contentDescription = "프로필 2",
                modifier = Modifier
                    .size(halfSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            SignedAsyncImage(
                url = imageUrls[2],
                contentDescription = "프로필 3",
                modifier = Modifier
                    .size(halfSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Plain 2x2 grid with no spacing: four size/2 squares tile the whole avatar, 20.dp each at 40.dp,
 * and each image is clipped to a circle inside its cell.
 */
@Composable
private fun FourProfileLayout(imageUrls: List<String>, size: Dp) {
    val halfSize = size / 2
    
    Column(
        modifier = Modifier.size(size),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 상단 줄: 2명
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            SignedAsyncImage(
                url = imageUrls[0],
                contentDescription = "프로필 1",
                modifier = Modifier
                    .size(halfSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            SignedAsyncImage(
                url = imageUrls[1],
                contentDescription = "프로필 2",
                modifier = Modifier
                    .size(halfSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        
        // 하단 줄: 2명
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            SignedAsyncImage(
                url = imageUrls[2],
                contentDescription = "프로필 3",
                modifier = Modifier
                    .size(halfSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            SignedAsyncImage(
                url = imageUrls[3],
                contentDescription = "프로필 4",
                modifier = Modifier
                    .size(halfSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Used for five or more participants; imageUrls holds the first four, but only indexes 0 to 2 are
 * drawn because the fourth cell shows the count instead.
 */
@Composable
private fun FourProfileWithCountLayout(imageUrls: List<String>, totalCount: Int, size: Dp) {
    val halfSize = size / 2
    // Seven participants give "+4": three are pictured, so the badge counts from the fourth
    // participant onward.
    val extraCount = totalCount - 3 // 처음 3명을 제외한 나머지 표시
    
    Column(
        modifier = Modifier.size(size),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 상단 줄: 2명
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Top row: the first two participants in size/2 cells, laid out as in
            // FourProfileLayout.
            SignedAsyncImage(
                url = imageUrls[0],
                contentDescription = "프로필 1",
                modifier = Modifier
                    .size(halfSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            SignedAsyncImage(
                url = imageUrls[1],
                contentDescription = "프로필 2",
                modifier = Modifier
                    .size(halfSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        
        // 하단 줄: 1명 + "+N" 표시
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The third participant sits bottom-left, beside the count cell, completing the 2x2
            // grid.
            SignedAsyncImage(
                url = imageUrls[2],
                contentDescription = "프로필 3",
                modifier = Modifier
                    .size(halfSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            
            // 마지막 셀: "+N" 표시
            Surface(
                modifier = Modifier.size(halfSize),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.8f)
            ) {
                // The Box centres the label inside the translucent surfaceVariant circle that
                // fills the fourth cell.
                Box(
                    contentAlignment = Alignment.Center
                ) {
                    // The font size is a quarter of the whole avatar, not of the cell: a 40.dp
                    // avatar gives 10.sp text inside a 20.dp cell, with the dp number reused
                    // directly as an sp number.
                    Text(
                        text = "+$extraCount",
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontSize = (size / 4).value.sp, // 셀 크기에 맞춰 폰트 크기 조정
                            fontWeight = FontWeight.Bold
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}
