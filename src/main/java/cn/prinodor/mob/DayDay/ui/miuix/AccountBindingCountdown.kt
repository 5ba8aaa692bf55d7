package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

private class AccountBindingCountdown(
    private val secondsRemaining: MutableIntState,
) {
    suspend fun countdown() {
        // Ticks at most once per call: waits one second, then decrements; does nothing at zero or
        // below.
        if (accountBindingSecondsRemaining(secondsRemaining) > 0) {
            delay(1_000L)
            setAccountBindingSecondsRemaining(secondsRemaining, accountBindingSecondsRemaining(secondsRemaining) - 1)
        }
    }
}
