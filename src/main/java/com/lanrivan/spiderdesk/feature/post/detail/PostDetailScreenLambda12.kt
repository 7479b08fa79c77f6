/*
 * Bundles a full set of arguments for PostDetailScreenContent into an object that can be invoked
 * as a (Composer, Int) -> Unit function. Each invocation replays the same call with the composer
 * and Int it is given.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Seven Strings, six callbacks and three Ints are stored and then passed on by position.
 * Reordering either the fields or the call arguments would swap same-typed values without any
 * compile error.
 */
@Suppress("LongParameterList")
private class PostDetailScreenLambda12(
    private val text0: String,
    private val text1: String,
    private val text2: String,
    private val text3: String,
    private val text4: String,
    private val text5: String,
    private val text6: String,
    private val flag: Boolean,
    private val callback0: () -> Unit,
    private val callback1: () -> Unit,
    private val callback2: () -> Unit,
    private val callback3: () -> Unit,
    private val callback4: () -> Unit,
    private val callback5: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        PostDetailScreenContent(
            text0, text1, text2, text3, text4, text5, text6,
            flag, callback0, callback1, callback2, callback3, callback4, callback5,
            modifier, changed, changed1, changed2, composer, i
        )
    }
}
