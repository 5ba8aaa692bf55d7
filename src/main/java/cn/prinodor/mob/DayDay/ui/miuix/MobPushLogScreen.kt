/*
 * Shows stored push log lines in a scrollable Compose page. show installs the content on a host
 * activity. MobPushLogContent reads the lines from MobPushLogStore once into a state holder, and
 * refreshEntries reloads that holder whenever the user taps refresh or clear. The list is a button
 * row followed by either an empty hint or one card per line, and tapping a card copies that line
 * to the clipboard.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.prinodor.mob.DayDay.utils.MobPushLogStore
import com.blankj.utilcode.util.ClipboardUtils
import kotlin.jvm.JvmStatic
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * MobPush 日志页面入口，使用 Compose + Miuix 组件渲染。
 */
object MobPushLogScreen {
    @JvmStatic
    fun show(activity: ComponentActivity) {
        // prepareMiuixWindow runs before setContent, so the window is prepared before the page is
        // first composed.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                MobPushLogContent(activity = activity)
            }
        }
    }
}

/**
 * Push 日志页，展示 [MobPushLogStore] 中的日志条目，点击条目可复制。
 */
@Composable
fun MobPushLogContent(activity: ComponentActivity) {
    // The store is read only on first composition. Lines written later, for example after a new
    // push arrives, stay hidden until 刷新 or 清空日志 reloads this state.
    val entries = remember { mutableStateOf(MobPushLogStore.getEntries(activity)) }

    MiuixPage(title = "Push 日志", onBack = { activity.finish() }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                MiuixActionGroup {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        TextButton(
                            text = "刷新",
                            onClick = { refreshEntries(activity, entries) },
                            modifier = Modifier.weight(1f),
                        )
                        // Clearing and then reloading makes the screen show whatever the store
                        // holds after the clear, instead of assuming the list is now empty.
                        TextButton(
                            text = "清空日志",
                            onClick = {
                                MobPushLogStore.clear(activity)
                                refreshEntries(activity, entries)
                            },
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
            // The action row is always the first item, so an empty store still yields two items:
            // the buttons and the hint.
            if (entries.value.isEmpty()) {
                item { emptyLogContent() }
            } else {
                // Each card's click copies only its own line and shows a short toast. Items are
                // positional with no key, so equal lines still get separate cards.
                itemsIndexed(entries.value) { _, line ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        insideMargin = PaddingValues(16.dp),
                        onClick = {
                            ClipboardUtils.copyText(line)
                            Toast.makeText(activity, "Push 日志已复制", Toast.LENGTH_SHORT).show()
                        },
                    ) {
                        Text(text = line, fontSize = 13.sp)
                        Text(
                            text = "点击复制",
                            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                            fontSize = 12.sp,
                            modifier = Modifier.padding(top = 8.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Assigning a freshly read list makes the LazyColumn recompose with it. Both buttons go through
 * here, so the display matches the store as it was at the moment of the tap.
 */
private fun refreshEntries(activity: ComponentActivity, entries: MutableState<List<String>>) {
    entries.value = MobPushLogStore.getEntries(activity)
}

/**
 * Shown while the push receiver has logged nothing.
 */
@Composable
private fun emptyLogContent() {
    Text(
        text = "暂无 Push 日志，收到推送后会显示在这里",
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
        color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
        fontSize = 14.sp,
    )
}
