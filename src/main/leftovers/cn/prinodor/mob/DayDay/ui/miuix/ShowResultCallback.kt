/*
 * Forwards each string it is called with to showResult, together with the stored text and
 * dialog-visibility states.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.MutableState

internal class ShowResultCallback(
    private val callbackInfo: MutableState<String>,
    private val resultDialogVisible: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(info: String) {
        showResult(callbackInfo, resultDialogVisible, info)
    }
}
