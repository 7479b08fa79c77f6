package com.lanrivan.spiderdesk.ui.team

/**
 * No-argument handler that does nothing when invoked.
 */
object NoOpActionB : Function0<Unit> {
    override operator fun invoke() = Unit
}
