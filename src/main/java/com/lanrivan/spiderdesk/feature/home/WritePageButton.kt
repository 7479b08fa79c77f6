/*
 * Draws a pill-shaped button that runs onClick when tapped, with a white pencil icon and a label
 * over a gradient. The shadow, fill and click handling are built into one modifier chain, which is
 * then padded, so the whole padded pill takes taps.
 */
package com.lanrivan.spiderdesk.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.R

@Composable
fun WritePageButton(
	onClick: () -> Unit,
) {
	// The order is shadow, then background, then clickable, so the shadow and the left-to-right
	// primary-to-secondary gradient follow the same 28 dp rounded shape.
	val clickable = Modifier.shadow(
		elevation = 8.dp,
		shape = RoundedCornerShape(28.dp),
		spotColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
	).background(
		brush = Brush.horizontalGradient(
			listOf(
				MaterialTheme.colorScheme.primary,
				MaterialTheme.colorScheme.secondary,
			)
		),
		shape = RoundedCornerShape(28.dp),
	).clickable(onClick = onClick)

	// The padding comes after clickable in the chain, so the 20 by 14 dp inset lies inside the
	// tappable area and not around it.
	Box(
		modifier = clickable.padding(horizontal = 20.dp, vertical = 14.dp),
		contentAlignment = Alignment.Center,
	) {
		Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
			Icon(
				imageVector = Icons.Outlined.Edit,
				contentDescription = stringResource(R.string.writeSomething),
				modifier = Modifier.size(20.dp),
				tint = Color.White,
			)
			Spacer(modifier = Modifier.width(8.dp))
			Text(
				text = stringResource(R.string.createPost),
				color = Color.White,
				fontWeight = FontWeight.SemiBold,
				style = MaterialTheme.typography.labelLarge,
			)
		}
	}
}
