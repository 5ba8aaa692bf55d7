package cn.prinodor.mob.DayDay.ui.miuix

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import cn.prinodor.mob.DayDay.cloud.HuaweiCloudRepository
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary

private fun dayDayHomeContentCancelSelection(
    busy: MutableState<Boolean>,
    selectionRequest: MutableIntState,
    selectAllRunning: MutableState<Boolean>,
    selectionMode: MutableState<Boolean>,
    selectedSet: MutableState<Set<Long>>,
    selectedList: MutableState<List<Long>>
) {
    // Cancel is refused while busy, so the selection stays intact during an operation.
    if (busy.value) return
    selectionRequest.intValue += 1
    selectAllRunning.value = false
    selectionMode.value = false
    selectedSet.value = emptySet()
    selectedList.value = emptyList()
}

private fun dayDayHomeContentToggleSelection(
    selectAllRunning: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    selectedSet: MutableState<Set<Long>>,
    id: Long
) {
    // Toggles are ignored while select-all is pending, because its result replaces the whole set.
    if (selectAllRunning.value || busy.value) return
    selectedSet.value = if (id in selectedSet.value) selectedSet.value - id else selectedSet.value + id
}

private fun dayDayHomeContentSelectAll(
    selectAllRunning: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    selectionRequest: MutableIntState,
    selectedSet: MutableState<Set<Long>>,
    activity: ComponentActivity
) {
    if (selectAllRunning.value || busy.value) return
    selectAllRunning.value = true
    // The bumped counter lets a cancel, which also bumps it, discard this select-all result.
    selectionRequest.intValue += 1
    val request = selectionRequest.intValue
    // Results of a superseded selection request are ignored.
    HuaweiCloudRepository.listDiaryIds({ ids ->
        if (request == selectionRequest.intValue) {
            selectedSet.value = ids!!.toSet()
            selectAllRunning.value = false
        }
    }, { error ->
        if (request == selectionRequest.intValue) {
            selectAllRunning.value = false
            Toast.makeText(activity, "全选失败，请重试", Toast.LENGTH_SHORT).show()
        }
    })
}

private fun dayDayHomeContentCloseSearch(
    controller: androidx.compose.ui.platform.SoftwareKeyboardController?,
    manager: androidx.compose.ui.focus.FocusManager,
    behavior: top.yukonga.miuix.kmp.basic.ScrollBehavior,
    query: MutableState<String>,
    searchVisible: MutableState<Boolean>
) {
    controller?.hide()
    manager.clearFocus(force = true)
    query.value = ""
    searchVisible.value = false
    // Zeroing both offsets returns the collapsible top bar to its fully expanded state.
    behavior.state.heightOffset = 0f
    behavior.state.contentOffset = 0f
}

private fun dayDayHomeContentOpenSearch(query: MutableState<String>, searchVisible: MutableState<Boolean>) {
    query.value = ""
    searchVisible.value = true
}

private fun dayDayHomeContentLoadFirstPage(
    diaries: SnapshotStateList<HuaweiDiary>,
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    requestId: MutableIntState,
    hasMore: MutableState<Boolean>,
    offset: MutableIntState,
    firstPageError: MutableState<String?>,
    loadMoreError: MutableState<String?>,
    countFailed: MutableState<Boolean>,
    countRequestId: MutableIntState,
    totalCount: MutableState<Long?>,
    withTrash: MutableState<Boolean>,
    fromRefresh: Boolean,
    reset: Boolean = false
) {
    // Reset skips the busy guard and starts over even while another load is running.
    if (!reset && (isLoading.value || isRefreshing.value || isLoadingMore.value)) return
    // Bumping requestId makes every in-flight first-page and load-more callback return early.
    requestId.intValue += 1
    val request = requestId.intValue
    // A pending load-more will now be ignored, so its flag is cleared here rather than in its
    // callback.
    isLoadingMore.value = false
    if (reset) {
        diaries.clear()
        hasMore.value = false
        offset.intValue = 0
        isRefreshing.value = false
    }
    if (fromRefresh) {
        isRefreshing.value = true
    } else {
        isLoading.value = true
    }
    firstPageError.value = null
    loadMoreError.value = null
    countFailed.value = false
    // Count results use their own counter, so a stale count cannot overwrite a newer one.
    countRequestId.intValue += 1
    val countRequest = countRequestId.intValue
    HuaweiCloudRepository.countDiaries({ count ->
        if (countRequest == countRequestId.intValue) totalCount.value = count
    }, {
        if (countRequest == countRequestId.intValue) {
            totalCount.value = null
            countFailed.value = true
        }
    })
    // The first page is always 20 items from offset 0; later pages continue from the returned
    // nextOffset.
    HuaweiCloudRepository.listDiariesPage(20, 0, withTrash.value, { page ->
        if (request != requestId.intValue) return@listDiariesPage
        // Clearing happens only on success, so the old list stays visible until the new first page
        // arrives.
        diaries.clear()
        diaries.addAll(page.diaries)
        hasMore.value = page.hasMore()
        offset.intValue = page.nextOffset
        isLoading.value = false
        isRefreshing.value = false
    }, {
        if (request != requestId.intValue) return@listDiariesPage
        firstPageError.value = "读取云端日记失败，请稍后重试"
        isLoading.value = false
        isRefreshing.value = false
    })
}

private fun dayDayHomeContentLoadMore(
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    requestId: MutableIntState,
    loadMoreError: MutableState<String?>,
    offset: MutableIntState,
    withTrash: MutableState<Boolean>,
    diaries: SnapshotStateList<HuaweiDiary>
) {
    if (isLoading.value || isRefreshing.value || isLoadingMore.value || !hasMore.value) return
    // The current requestId is reused, not bumped, so any later first-page load makes this page's
    // result stale and it gets dropped.
    val request = requestId.intValue
    isLoadingMore.value = true
    loadMoreError.value = null
    HuaweiCloudRepository.listDiariesPage(20, offset.intValue, withTrash.value, { page ->
        if (request != requestId.intValue) return@listDiariesPage
        // Skip diaries that are already in the list.
        val seen = diaries.mapTo(mutableSetOf()) { it.id }
        // seen.add returns false for ids already present, so duplicates inside the page are
        // dropped too: list {1, 2} plus page {2, 3, 3} adds only 3.
        diaries.addAll(page.diaries.filter { seen.add(it.id) })
        hasMore.value = page.hasMore()
        offset.intValue = page.nextOffset
        isLoadingMore.value = false
    }, {
        if (request != requestId.intValue) return@listDiariesPage
        loadMoreError.value = "加载更多失败，请稍后重试"
        isLoadingMore.value = false
    })
}

private fun dayDayHomeContentRefreshDocuments(
    diaries: SnapshotStateList<HuaweiDiary>,
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    requestId: MutableIntState,
    hasMore: MutableState<Boolean>,
    offset: MutableIntState,
    firstPageError: MutableState<String?>,
    loadMoreError: MutableState<String?>,
    countFailed: MutableState<Boolean>,
    countRequestId: MutableIntState,
    totalCount: MutableState<Long?>,
    withTrash: MutableState<Boolean>
) {
    dayDayHomeContentLoadFirstPage(
        diaries,
        isLoading,
        isRefreshing,
        isLoadingMore,
        requestId,
        hasMore,
        offset,
        firstPageError,
        loadMoreError,
        countFailed,
        countRequestId,
        totalCount,
        withTrash,
        fromRefresh = true
    )
}
