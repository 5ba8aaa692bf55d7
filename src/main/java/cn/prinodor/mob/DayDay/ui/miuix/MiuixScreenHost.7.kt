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
    private fun miuixDeleteAccountDialogLambda4(
        onDismiss: () -> Unit,
        onConfirm: () -> Unit,
        countdown: MutableIntState,
    ) {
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
            Button(
                onClick = onConfirm,
                modifier = Modifier.weight(1.2f),
                enabled = miuixDeleteAccountDialogLambda1(countdown) == 0,
                colors = ButtonDefaults.buttonColors(
                    contentColor = MiuixTheme.colorScheme.error,
                    disabledContentColor = MiuixTheme.colorScheme.error,
                ),
                insideMargin = PaddingValues(horizontal = 10.dp, vertical = 13.dp),
            ) {
                Text(
                    text = if (miuixDeleteAccountDialogLambda1(countdown) > 0) "确认注销（${miuixDeleteAccountDialogLambda1(countdown)}s）" else "确认注销",
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }

    @JvmStatic
    fun showAccountBinding(
        activity: ComponentActivity,
        accountStatus: String,
        onRequestCode: MiuixPhoneAction,
        onBind: MiuixPhoneCodeAction,
    ) {
        activity.prepareMiuixWindow()
        activity.setContent {
            DayDayMiuixTheme {
                val phoneInput = rememberSaveable { mutableStateOf("") }
                val codeInput = rememberSaveable { mutableStateOf("") }
                // The countdown is saveable, so after the activity is recreated the ticking
                // resumes from the saved value.
                val countdown = rememberSaveable { mutableIntStateOf(0) }
                // Ticks the resend countdown down once per second.
                LaunchedEffect(showAccountBindingLambda0_0_7(countdown)) {
                    // Each decrement changes the effect key, so the effect relaunches and waits
                    // again. The countdown repeats until it reaches 0, where nothing more is
                    // scheduled. For example, starting from 60 reaches 0 after about 60 seconds.
                    if (countdown.intValue > 0) {
                        delay(1_000L)
                        countdown.intValue -= 1
                    }
                }
                MiuixPage("绑定账号", activity::finish) { padding ->
                    showAccountBindingLambda0_0_11(
                        accountStatus,
                        phoneInput,
                        codeInput,
                        onBind,
                        countdown,
                        onRequestCode,
                        padding,
                    )
                }
            }
        }
    }

    private fun showAccountBindingLambda0_0_1(state: MutableState<String>): String = state.value

    private fun showAccountBindingLambda0_0_4(state: MutableState<String>): String = state.value

    /**
     * This value keys the ticking effect.
     */
    fun showAccountBindingLambda0_0_7(state: MutableIntState): Int = state.intValue

}
