package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

private class LoginVerificationCountdown(
    private val verificationSecondsRemaining: MutableIntState,
) {
    suspend fun countdown() {
        // Ticks once per call: after one second, 30 becomes 29; zero or below does nothing.
        if (loginVerificationSecondsRemaining(verificationSecondsRemaining) > 0) {
            delay(1_000L)
            setLoginVerificationSecondsRemaining(verificationSecondsRemaining, loginVerificationSecondsRemaining(verificationSecondsRemaining) - 1)
        }
    }
}
