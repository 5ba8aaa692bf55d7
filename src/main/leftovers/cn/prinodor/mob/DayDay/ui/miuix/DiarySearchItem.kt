/*
 * Draws the diary at a given list position as a DiaryCard within a lazy list item.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary

private class DiarySearchItem(
    private val items: List<HuaweiDiary>,
    private val onOpen: (HuaweiDiary) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items' bounds, or indexing throws.
        DiaryCard(items[index], onOpen)
    }
}
