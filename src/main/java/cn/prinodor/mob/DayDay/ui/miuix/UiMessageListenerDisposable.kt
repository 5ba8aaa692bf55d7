package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.DisposableEffectResult

import com.blankj.utilcode.util.UiMessageUtils

private class UiMessageListenerDisposable(
    private val callback: UiMessageUtils.UiMessageCallback
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        UiMessageUtils.getInstance().removeListener(callback)
    }
}
