/*
 * Binds selectAll to the selection state and an activity, so it can run as a no-argument callback.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * The activity reference lives as long as this object, and each invocation passes it to selectAll
 * along with the same state holders.
 */
private class SelectAllAction(
    private val selectingAll: MutableState<Boolean>,
    private val deleting: MutableState<Boolean>,
    private val selectionVersion: MutableIntState,
    private val selectedIds: MutableState<Set<Long>>,
    private val activity: ComponentActivity
) : () -> Unit {
    override fun invoke() {
        selectAll(
            selectingAll = selectingAll,
            deleting = deleting,
            selectionVersion = selectionVersion,
            selectedIds = selectedIds,
            activity = activity
        )
    }
}
