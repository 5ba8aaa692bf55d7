package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import cn.smssdk.EventHandler

// Shows each SMS SDK callback as a result on the UI thread.
class SmsEventHandler internal constructor(
    private val activity: ComponentActivity,
    private val callbackInfo: MutableState<String>,
    private val resultDialogVisible: MutableState<Boolean>,
) : EventHandler() {
    override fun afterEvent(event: Int, result: Int, data: Any?) {
        // afterEvent may run on any thread; runOnUiThread keeps the MutableState writes and dialog
        // on the UI thread.
        activity.runOnUiThread {
            showResult(callbackInfo, resultDialogVisible, smsCallbackInfo(event, result, data))
        }
    }
}
