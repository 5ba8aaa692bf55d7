package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity

/**
 * Ends the receiving activity; any other receiver type throws ClassCastException here.
 */
private class MiuixScreenHostShowPushStatusFinish(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() {
        (receiver as ComponentActivity).finish()
    }
}
