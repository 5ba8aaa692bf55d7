/*
 * Adapts toggleSelection into a (Long) -> Unit callback, so callers supply only the id and the
 * three bound holders come along.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.MutableState

private class ToggleSelectionAction(
    private val selectingAll: MutableState<Boolean>,
    private val deleting: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Long>>
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        toggleSelection(selectingAll, deleting, selectedIds, id)
    }
}
