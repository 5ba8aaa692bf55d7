package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import kotlin.jvm.JvmStatic

object MiuixHomeScreen {
    /**
     * Lets Java call MiuixHomeScreen.show without going through INSTANCE.
     */
    @JvmStatic
    fun show(activity: ComponentActivity) {
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme { DayDayHomeContent(activity) }
        }
    }
}
