package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.overlay.OverlayDialog
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * Transparent background with primary-colored text.
 */
@Composable
private fun PlainToolbarButton(
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val padding = PaddingValues(horizontal = 8.dp, vertical = 12.dp)
    TextButton(
        text = text,
        onClick = onClick,
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(
            color = Color.Transparent,
            textColor = MiuixTheme.colorScheme.primary,
        ),
        contentPadding = padding,
    )
}

/**
 * 笔记删除次级确认弹窗。
 */
@Composable
fun DeleteNotesDialog(
    count: Int,
    deleting: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    summary: String = "所选笔记将从云端永久删除，数据不可恢复。请确认后继续。",
) {
    // 5 秒倒计时：归零前「确认删除」按钮禁用
    val remainSeconds = remember { mutableIntStateOf(5) }
    // Keyed on Unit, so the countdown starts once each time the dialog enters composition and
    // recomposition does not restart it; five one-second ticks take it from 5 to 0, then the loop
    // ends.
    LaunchedEffect(Unit) {
        while (remainSeconds.intValue > 0) {
            kotlinx.coroutines.delay(1000)
            remainSeconds.intValue -= 1
        }
    }
    // The dialog shows whenever it is composed, so the caller hides it by removing it; outside
    // dismissal is ignored while deleting.
    OverlayDialog(
        show = true,
        title = "删除 $count 篇笔记？",
        summary = summary,
        onDismissRequest = { if (!deleting) onDismiss() },
    ) {
        // Weights 0.8 and 1.2 give confirm 60% of the width left after spacing.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(
                text = "取消",
                onClick = onDismiss,
                modifier = Modifier.weight(0.8f),
                enabled = !deleting,
            )
            // Both the countdown at zero and no delete in progress are required.
            val confirmEnabled = (remainSeconds.intValue == 0) && !deleting
            Button(
                onClick = onConfirm,
                modifier = Modifier.weight(1.2f),
                enabled = confirmEnabled,  // ✔ 5 秒后才可点击
                colors = ButtonDefaults.buttonColors(
                    textColor = MiuixTheme.colorScheme.error,
                    disabledTextColor = MiuixTheme.colorScheme.error,
                ),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 13.dp),
            ) {
                Text(
                    text = when {
                        // The deleting label takes priority over the countdown; with 3 seconds
                        // left the button reads "确认删除（3s）".
                        deleting -> "正在删除…"
                        remainSeconds.intValue > 0 -> "确认删除（${remainSeconds.intValue}s）"
                        else -> "确认删除"
                    },
                    color = MiuixTheme.colorScheme.error,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }
}
