/*
 * Exposes openSearch as a () -> Unit bound to the shared search query and search-active state
 * holders.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.MutableState

private class OpenSearchAction(
    private val searchQuery: MutableState<String>,
    private val searchActive: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        openSearch(searchQuery = searchQuery, searchActive = searchActive)
    }
}
