/*
 * Packages a call to loadMore as a () -> Unit that carries the paging state it needs: the loading
 * flags, hasMore, the next offset, a request version, a message, the sort choice and the document
 * list.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import cn.prinodor.mob.DayDay.cloud.HuaweiDiary

/**
 * All nine fields are state holders or a snapshot list, so loadMore receives the live objects, and
 * whatever it writes to them is seen by composables that read the same state.
 */
private class LoadMoreAction(
    private val initialLoading: MutableState<Boolean>,
    private val refreshing: MutableState<Boolean>,
    private val loadingMore: MutableState<Boolean>,
    private val hasMore: MutableState<Boolean>,
    private val pageRequestVersion: MutableIntState,
    private val loadMoreMessage: MutableState<String>,
    private val nextOffset: MutableIntState,
    private val sortByCreation: MutableState<Boolean>,
    private val documents: SnapshotStateList<HuaweiDiary>
) : () -> Unit {
    override fun invoke() {
        loadMore(
            initialLoading = initialLoading,
            refreshing = refreshing,
            loadingMore = loadingMore,
            hasMore = hasMore,
            pageRequestVersion = pageRequestVersion,
            loadMoreMessage = loadMoreMessage,
            nextOffset = nextOffset,
            sortByCreation = sortByCreation,
            documents = documents
        )
    }
}
