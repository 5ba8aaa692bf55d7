/*
 * Stand-in for miuix's overlays (see top.yukonga.miuix.kmp.theme.MiuixTheme): a dialog window with a
 * title, a summary and the caller's content, and a drop-down popup.
 */
package top.yukonga.miuix.kmp.overlay

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import top.yukonga.miuix.kmp.basic.PopupPositionProvider
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme

@Composable
fun OverlayDialog(
    show: Boolean,
    title: String? = null,
    summary: String? = null,
    onDismissRequest: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    if (!show) return
    Dialog(onDismissRequest = { onDismissRequest?.invoke() }) {
        Surface(shape = RoundedCornerShape(24.dp), color = MiuixTheme.colorScheme.surface) {
            Column(Modifier.padding(24.dp)) {
                if (title != null) Text(title, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                if (summary != null) {
                    Text(
                        summary,
                        Modifier.padding(top = 12.dp, bottom = 20.dp),
                        color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                        fontSize = 15.sp,
                    )
                }
                content()
            }
        }
    }
}

@Composable
fun OverlayListPopup(
    show: Boolean,
    alignment: PopupPositionProvider.Align = PopupPositionProvider.Align.TopEnd,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // In this stub alignment is not read, and DropdownMenu places itself by its own rules beside
    // the anchor, where miuix opens the popup at the corner that alignment names.
    DropdownMenu(expanded = show, onDismissRequest = onDismissRequest, content = content)
}
