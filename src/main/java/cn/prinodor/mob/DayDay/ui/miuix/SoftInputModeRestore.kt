package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult

private class SoftInputModeRestore(
    private val activity: ComponentActivity,
    private val originalMode: Int
) : DisposableEffectResult {
    /**
     * Restores originalMode when the effect leaves composition, so the changed mode does not
     * outlive it.
     */
    override fun dispose() {
        activity.window.setSoftInputMode(originalMode)
    }
}
