package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import kotlin.jvm.JvmStatic

/**
 * MobPush 日志页面入口，使用 Compose + Miuix 组件渲染。
 */
object MobPushLogScreen {
    /**
     * JvmStatic lets Java callers use MobPushLogScreen.show without INSTANCE.
     */
    @JvmStatic
    fun show(activity: ComponentActivity) {
        // Window preparation runs before setContent, so it precedes the first composition.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                MobPushLogContent(activity = activity)
            }
        }
    }
}
