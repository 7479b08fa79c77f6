/*
 * Shows a splash page that ends through one guarded callback, whichever comes first: a ten-second
 * countdown, the typewriter finishing every greeting line, or the skip button. Two LaunchedEffect
 * coroutines share remembered state: one lowers remaining once a second, and the other types the
 * current line character by character and then advances visibleIndex. Both check the isFinished
 * flag, so onFinished runs at most once. The layout is drawn from this state, showing finished
 * lines in full and the current line as typed so far.
 */
package com.lanrivan.spiderdesk.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.R
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onFinished: () -> Unit) {
    // 倒计时与终点
    val totalCountdownSec = 10
    // Starts at 10 and also feeds the skip button label, which counts 10, 9 and so on down to 0.
    var remaining by remember { mutableIntStateOf(totalCountdownSec) }
    var visibleIndex by remember { mutableIntStateOf(0) } // 第几条问候已经开始显示（逐条揭示用）
    var typedText by remember { mutableStateOf("") }
    var isFinished by remember { mutableStateOf(false) }

    // 统一的结束方法，保证 onFinished 只被调用一次
    fun finishNow() {
        if (!isFinished) {
            // The flag is set before onFinished is called, so any later check in either coroutine
            // or the button already sees the page as finished.
            isFinished = true
            onFinished()
        }
    }

    // 问候语与打字机效果
    val lines = listOf(
        stringResource(id = R.string.greetingHello),
        stringResource(id = R.string.greetingNewStory),
        stringResource(id = R.string.greetingLovePlace),
        stringResource(id = R.string.greetingAppName)
    )

    // 倒计时协程，倒计时结束直接结束
    LaunchedEffect(Unit) {
        // 第一段：倒计时
        while (remaining > 0 && !isFinished) {
            // One tick per second, so ten ticks take about ten seconds and the loop exits with
            // remaining at 0.
            delay(1000)
            remaining -= 1
        }
        // 时间到，直接结束
        if (!isFinished) {
            finishNow()
        }
    }

    // 打字机协程：逐字显示第 visibleIndex 条；打完后稍等切到下一条；全部完成后延迟一点也结束
    LaunchedEffect(visibleIndex, isFinished) {
        // If visibleIndex is ever past the list, getOrNull gives an empty target, so nothing is
        // typed.
        val target = lines.getOrNull(visibleIndex) ?: ""
        // Each restart of this effect, for a new index or a change of isFinished, clears the text
        // before typing begins.
        typedText = ""
        for (ch in target) {
            // Once finished, typing stops, so no more state is written after onFinished.
            if (isFinished) return@LaunchedEffect
            typedText += ch
            // A line of n characters takes n × 60 ms; for example, a 10-character line takes 600
            // ms, and then comes the 200 ms pause.
            delay(60) // 每字时长
        }
        // 当前句子完成：若还有下一句，稍等后开始下一句；否则在最后一句后稍作停留再收尾
        if (visibleIndex < lines.lastIndex) {
            delay(200)
            // visibleIndex is a key of this effect, so changing it cancels this coroutine and
            // starts a new one for the next line.
            visibleIndex += 1
        } else {
            // If all the lines finish typing before the countdown runs out, this branch ends the
            // splash early.
            delay(600) // 最后一句显示后稍停留再结束
            if (!isFinished) finishNow()
        }
    }

    // Uses 30% of the screen height in dp; for example, an 800 dp screen gives a 240 dp top
    // offset.
    val topPadding = LocalConfiguration.current.screenHeightDp * 0.3f

    // 整个页面背景统一使用 MaterialTheme.colorScheme.background
    Surface(color = MaterialTheme.colorScheme.background) {
        // 用 Box 做全屏容器，方便放置各种绝对位置内容
        Box(Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.fillMaxSize().padding(
                    start = 0.dp,
                    top = topPadding.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 顶部区域：问候语按顺序逐条出现，当前条为 visibleIndex
                Spacer(Modifier.height(0.dp))
                // The range is inclusive: earlier lines come in full from lines, and only index
                // visibleIndex uses the partial typedText.
                for (i in 0..visibleIndex) {
                    val label = if (i == visibleIndex) typedText else lines[i]
                    Text(
                        text = label,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 50.dp, bottom = 12.dp),
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                    )
                }
                // Takes up the leftover height, so the greeting lines stay at the top offset.
                Spacer(Modifier.weight(1f))
            }

            // 底部品牌区
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.splash_icon),
                    contentDescription = "logo",
                    modifier = Modifier.size(60.dp)
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text = stringResource(R.string.splashTagline),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // 右上角跳过按钮，随剩余时间更新并立即结束
            OutlinedButton(
                onClick = {
                    finishNow()
                },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 50.dp, end = 20.dp)
                    .height(28.dp)
            ) {
                // The format string gets remaining as its argument, so the label updates each
                // second.
                Text(text = stringResource(R.string.skip_format, remaining))
            }
        }
    }
}
