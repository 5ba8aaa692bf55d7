/*
 * Renders one entry of a lazy grid as a DiaryCard by turning an index into a diary and deriving
 * its selected flag from the current set of selected ids.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import cn.prinodor.mob.DayDay.cloud.HuaweiDiary

/**
 * Apart from the lambdas, every field is a plain value fixed at construction, including
 * selectedIds, so a changed selection needs a new instance.
 */
private class DiaryCardItem(
    private val items: List<Any?>,
    private val onOpen: (HuaweiDiary) -> Unit,
    private val gridMode: Boolean,
    private val editing: Boolean,
    private val selectedIds: Set<Long>,
    private val selectionEnabled: Boolean,
    private val onToggle: (Long) -> Unit,
    private val byCreationTime: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every entry of items reached by index must be a HuaweiDiary, because a null or any other
        // type makes this cast throw.
        val diary = items[index] as HuaweiDiary
        DiaryCard(
            diary = diary,
            onOpen = onOpen,
            gridMode = gridMode,
            editing = editing,
            selected = diary.id in selectedIds,
            selectionEnabled = selectionEnabled,
            onToggle = onToggle,
            byCreationTime = byCreationTime
        )
    }
}
