package com.lanrivan.spiderdesk.ui.login

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.isUnspecified

/**
 * Text that shrinks its font by 5% a pass until it fits its box without wrapping a word. Drawing
 * waits for the final size, so the oversized passes never show.
 */
@Composable
fun AutoResizedText(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
) {
    var resizedStyle by remember(text, textStyle) { mutableStateOf(textStyle) }
    var readyToDraw by remember(text, textStyle) { mutableStateOf(false) }

    Text(
        text = text,
        modifier = modifier.drawWithContent { if (readyToDraw) drawContent() },
        style = resizedStyle,
        softWrap = false,
        onTextLayout = { result ->
            if (result.didOverflowWidth && !textStyle.fontSize.isUnspecified) {
                resizedStyle = resizedStyle.copy(
                    fontSize = resizedStyle.fontSize * 0.95f,
                    lineHeight = if (resizedStyle.lineHeight.isUnspecified) resizedStyle.lineHeight
                    else resizedStyle.lineHeight * 0.95f,
                )
            } else {
                readyToDraw = true
            }
        },
    )
}
