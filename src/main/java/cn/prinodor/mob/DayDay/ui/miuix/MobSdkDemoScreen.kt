package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import kotlin.jvm.JvmStatic

object MobSdkDemoScreen {
    /**
     * JvmStatic exposes show as a static method to Java callers.
     */
    @JvmStatic
    fun show(activity: ComponentActivity) {
        // This call must stay ahead of setContent, which replaces the content view.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                MobSdkDemoContent(activity = activity)
            }
        }
    }
}
