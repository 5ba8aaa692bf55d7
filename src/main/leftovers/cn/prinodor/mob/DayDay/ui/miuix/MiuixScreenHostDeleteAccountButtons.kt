/*
 * Draws the two buttons of the delete-account dialog, cancel and confirm, from one countdown
 * holder. Confirm stays disabled and shows the seconds left while the countdown is above zero. The
 * code only reads the holder and never lowers it, so confirm enables only once the holder reaches
 * exactly zero.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.delay
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.theme.MiuixTheme

object MiuixScreenHost {
    @Composable
    private fun MiuixDeleteAccountDialogButtons(
        onDismiss: () -> Unit,
        onConfirm: () -> Unit,
        countdown: MutableIntState,
    ) {
        // The 0.8 and 1.2 weights split the width left after the 8dp gap 40/60, which gives the
        // longer confirm label more room.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            TextButton(
                text = "取消",
                onClick = onDismiss,
                modifier = Modifier.weight(0.8f),
            )
            // Enabled only at exactly zero. A countdown of -1 keeps it disabled but shows the
            // plain label, because the text checks "> 0". The disabled content colour matches the
            // error colour, so the label stays red during the countdown.
            Button(
                onClick = onConfirm,
                modifier = Modifier.weight(1.2f),
                enabled = countdown.intValue == 0,
                colors = ButtonDefaults.buttonColors(
                    contentColor = MiuixTheme.colorScheme.error,
                    disabledContentColor = MiuixTheme.colorScheme.error,
                ),
                insideMargin = PaddingValues(horizontal = 10.dp, vertical = 13.dp),
            ) {
                // With countdown 5 the label carries "5s". It is kept to one unwrapped line and is
                // clipped, not ellipsized, if the button is too narrow.
                Text(
                    text = if (countdown.intValue > 0) "确认注销（${countdown.intValue}s）" else "确认注销",
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }
}
