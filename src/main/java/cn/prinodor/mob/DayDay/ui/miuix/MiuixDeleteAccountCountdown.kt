package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

/**
 * visible never changes here, so only reaching zero or cancellation ends the loop, e.g. 3 to 0 in
 * three seconds.
 */
private class MiuixDeleteAccountCountdown(
    private val visible: Boolean,
    private val secondsRemaining: MutableIntState,
) {
    suspend fun countdown() {
        while (visible && deleteAccountSecondsRemaining(secondsRemaining) > 0) {
            delay(1_000L)
            setDeleteAccountSecondsRemaining(secondsRemaining, deleteAccountSecondsRemaining(secondsRemaining) - 1)
        }
    }
}
