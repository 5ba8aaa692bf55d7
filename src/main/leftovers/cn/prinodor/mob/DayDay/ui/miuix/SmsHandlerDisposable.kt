package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.DisposableEffectResult
import cn.smssdk.SMSSDK

// Unregisters the SMS handler when the effect leaves the composition.
class SmsHandlerDisposable(
    private val smsHandler: SmsEventHandler,
) : DisposableEffectResult {
    /**
     * Unregisters exactly the handler instance given at construction, which should be the
     * registered one.
     */
    override fun dispose() {
        SMSSDK.unregisterEventHandler(smsHandler)
    }
}
