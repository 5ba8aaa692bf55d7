package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity

/**
 * Adapts the activity's finish() to a plain () -> Unit callback.
 */
private class AccountBindingFinishReference(
    private val activity: ComponentActivity,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
