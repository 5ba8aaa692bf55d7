package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.extended.Back
import top.yukonga.miuix.kmp.icon.extended.More

object ComposableSingletons {

    // Shared icon contents for the diary editor toolbar buttons.
    object DiaryEditorToolbarKt {

        /**
         * Held in a val inside an object, so every toolbar gets the same lambda instance rather
         * than a new one per recomposition; contentDescription is the screen-reader label.
         */
        internal val backIcon: @Composable () -> Unit = {
            Icon(
                imageVector = MiuixIcons.Back,
                contentDescription = "返回",
                modifier = Modifier.size(24.dp),
            )
        }

        /**
         * Drawn at 23 dp, one dp smaller than the back icon.
         */
        internal val moreIcon: @Composable () -> Unit = {
            Icon(
                imageVector = MiuixIcons.More,
                contentDescription = "更多选项",
                modifier = Modifier.size(23.dp),
            )
        }
    }
}
