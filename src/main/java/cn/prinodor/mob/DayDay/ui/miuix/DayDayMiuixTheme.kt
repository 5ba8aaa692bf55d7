package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.theme.lightColorScheme

/**
 * The app's miuix theme: light, to go with the dark bar icons that prepareMiuixWindow sets.
 */
@Composable
fun DayDayMiuixTheme(content: @Composable () -> Unit) {
    MiuixTheme(colors = lightColorScheme()) { content() }
}

/**
 * Colours of the diary screens beyond the miuix scheme.
 */
object DiaryDayTheme {
    class Colors(val control: Color)

    val colors: Colors
        @Composable get() = Colors(control = MiuixTheme.colorScheme.onSurface)
}
