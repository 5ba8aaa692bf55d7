package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity

/**
 * Receiver must be a ComponentActivity; the cast is checked only on invoke.
 */
private class MiuixScreenHostShowPrivacyPolicyFinish(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as ComponentActivity).finish()
    }
}
