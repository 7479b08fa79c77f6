/*
 * Renders a vertical pair of full-width login buttons, email and Google, each forwarding its click
 * to a callback supplied by the caller. Each button has a remembered MutableInteractionSource that
 * is handed to both the button and pressBounce. The button's own press feedback and the shrink
 * animation therefore react to the same touch. The Google button's pressed state is collected once
 * and passed to animatedOutline and iconPop, so its border colour and logo size change together.
 * LeadingIcon puts both icons in the same 20dp slot so the two labels start at matching offsets.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.composed
import com.lanrivan.spiderdesk.R

/**
 * Shared by both buttons so they always render at the same height.
 */
private val ButtonHeight = 56.dp

// Shrinks the element slightly with a springy animation while the source is pressed.
private fun Modifier.pressBounce(src: MutableInteractionSource): Modifier = composed {
    // The target scale is 0.96 while pressed, so a 56dp-tall button draws at about 53.8dp. A
    // damping ratio of 0.5 lets it overshoot slightly when released.
    val scale by animateFloatAsState(
        targetValue   = if (src.collectIsPressedAsState().value) 0.96f else 1f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 400f),
        label         = "press-bounce",
    )
    // The scale is applied in the graphics layer, which changes only drawing. Layout size stays
    // fixed, so neighbouring buttons never shift during the bounce.
    graphicsLayer { scaleX = scale; scaleY = scale }
}

/**
 * Builds a 1dp border whose colour animates from outline to primary while selected is true. The
 * animation state lives in composition, so this must be called during composition, once per
 * border.
 */
@Composable
private fun animatedOutline(selected: Boolean): BorderStroke {
    val color by animateColorAsState(
        targetValue = if (selected) MaterialTheme.colorScheme.primary
                      else          MaterialTheme.colorScheme.outline,
        label = "outline-color",
    )
    // A new BorderStroke is built on each recomposition, carrying the current frame's animated
    // colour.
    return BorderStroke(1.dp, color)
}

// Enlarges the icon slightly while pressed.
private fun Modifier.iconPop(pressed: Boolean): Modifier = composed {
    // Grows to 1.12 times size while pressed, so the 18dp logo reaches about 20dp, roughly filling
    // its LeadingIcon slot. Damping of 0.75 gives less overshoot than pressBounce.
    val scale by animateFloatAsState(
        targetValue   = if (pressed) 1.12f else 1f,
        animationSpec = spring(dampingRatio = 0.75f, stiffness = 200f),
        label         = "icon-pop",
    )
    graphicsLayer { scaleX = scale; scaleY = scale }
}

/**
 * The fixed 20dp box centres icons of any smaller size, so an 18dp and a 20dp icon occupy the same
 * width.
 */
@Composable
private fun LeadingIcon(icon: @Composable () -> Unit) {
    Box(modifier = Modifier.size(20.dp), contentAlignment = Alignment.Center) {
        icon()
    }
}

/**
 * The modifier is applied only to the outer column; each button builds its own modifier chain.
 */
@Composable
fun SocialLoginButtons(
    onEmailLogin   : () -> Unit,
    onGoogleLogin  : () -> Unit,
    modifier       : Modifier = Modifier,
) {
    val shape       = RoundedCornerShape(16.dp)
    // Remembered so the same source survives recomposition; a fresh one would drop a press that is
    // in progress.
    val emailSrc    = remember { MutableInteractionSource() }
    val googleSrc   = remember { MutableInteractionSource() }
    // Read at this level so the border and the icon animation observe one shared press state.
    val googlePress by googleSrc.collectIsPressedAsState()

    Column(
        modifier            = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        FilledTonalButton(
            onClick            = onEmailLogin,
            modifier           = Modifier.fillMaxWidth().height(ButtonHeight)
                                         .pressBounce(emailSrc)
                                         .semantics { role = Role.Button },
            shape              = shape,
            colors             = ButtonDefaults.filledTonalButtonColors(
                                     containerColor = MaterialTheme.colorScheme.secondaryContainer,
                                     contentColor   = MaterialTheme.colorScheme.onSecondaryContainer,
                                 ),
            elevation          = ButtonDefaults.filledTonalButtonElevation(
                                     defaultElevation = 2.dp,
                                     pressedElevation = 4.dp,
                                     hoveredElevation = 3.dp,
                                 ),
            interactionSource  = emailSrc,
        ) {
            // The content description is null because the text label beside the icon already names
            // the action.
            LeadingIcon { Icon(Icons.Default.Email, null, modifier = Modifier.size(20.dp)) }
            Spacer(Modifier.width(12.dp))
            Text(stringResource(R.string.emailLogin), style = MaterialTheme.typography.labelLarge)
        }

        // The outline colour switches to primary only while this button is held down.
        OutlinedButton(
            onClick            = onGoogleLogin,
            modifier           = Modifier.fillMaxWidth().height(ButtonHeight)
                                         .pressBounce(googleSrc)
                                         .semantics { role = Role.Button },
            shape              = shape,
            colors             = ButtonDefaults.outlinedButtonColors(
                                     containerColor = MaterialTheme.colorScheme.surface,
                                     contentColor   = MaterialTheme.colorScheme.onSurface,
                                 ),
            border             = animatedOutline(googlePress),
            interactionSource  = googleSrc,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                // An Unspecified tint draws the logo in its own colours instead of recolouring it
                // with the content colour.
                LeadingIcon {
                    Icon(painterResource(R.drawable.ic_google_logo), "Google login",
                        modifier = Modifier.size(18.dp).iconPop(googlePress), tint = Color.Unspecified)
                }
                Text(stringResource(R.string.googleLogin), style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}
