/*
 * Wraps a call to cancelSelection in a no-argument function object, so it can be handed to
 * anything that expects a () -> Unit callback.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Holds the state objects themselves rather than their values, so each invocation passes the same
 * six holders and any writes land in shared state.
 */
private class CancelSelectionAction(
    private val deleting: MutableState<Boolean>,
    private val selectionVersion: MutableIntState,
    private val selectingAll: MutableState<Boolean>,
    private val editing: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Long>>,
    private val deleteTargets: MutableState<List<Long>>
) : () -> Unit {
    override fun invoke() {
        cancelSelection(
            deleting = deleting,
            selectionVersion = selectionVersion,
            selectingAll = selectingAll,
            editing = editing,
            selectedIds = selectedIds,
            deleteTargets = deleteTargets
        )
    }
}
