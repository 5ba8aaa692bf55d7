package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Checkbox
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme

// Draws one diary entry as a tappable card with its snapshot and date line;
// while editing it shows a selection checkbox and a tap toggles the selection.
@Composable
internal fun DiaryCard(
    document: HuaweiDiary,
    onOpen: (Long) -> Unit,
    gridMode: Boolean = false,
    editing: Boolean = false,
    isSelected: Boolean = false,
    selectionEnabled: Boolean = true,
    onToggle: (Long) -> Unit = {},
    byCreationTime: Boolean = false
) {
    // While editing, a tap toggles selection only when selectionEnabled is true; otherwise the tap
    // does nothing. The selected state is exposed to accessibility only in editing mode.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (editing) Modifier.semantics { selected = isSelected } else Modifier),
        insideMargin = PaddingValues(16.dp),
        onClick = {
            if (!editing) onOpen(document.id) else if (selectionEnabled) onToggle(document.id)
        }
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // In grid mode minLines equals maxLines, so every card reserves five lines and
                // keeps the same height. A blank snapshot shows a placeholder.
                Text(
                    text = document.snapshot.ifBlank { "无摘要" }.toString(),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = if (gridMode) 5 else 2,
                    minLines = if (gridMode) 5 else 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Grid mode drops the year to save width.
                val tf = SimpleDateFormat(if (gridMode) "MM-dd HH:mm" else "yyyy-MM-dd HH:mm", Locale.getDefault())
                // With byCreationTime set, the id itself is formatted as epoch milliseconds.
                Text(
                    text = tf.format(Date(if (byCreationTime) document.id else document.publishTime)),
                    modifier = Modifier.padding(top = 8.dp),
                    fontSize = 12.sp,
                    color = MiuixTheme.colorScheme.onSurfaceVariantSummary
                )
            }
            if (editing) {
                Box(
                    modifier = Modifier.padding(start = 12.dp).clearAndSetSemantics {},
                    contentAlignment = Alignment.TopStart,
                ) {
                    // onClick is null so the checkbox never takes taps itself; the card's click
                    // does the toggling, and the cleared semantics on the Box keep screen readers
                    // from announcing a second control.
                    Checkbox(
                        state = if (isSelected) ToggleableState.On
                                else ToggleableState.Off,
                        onClick = null
                    )
                }
            }
        }
    }
}
