package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.prinodor.mob.DayDay.R
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary
import top.yukonga.miuix.kmp.basic.PullToRefresh
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.utils.overScrollVertical

private fun isTopBarMenuExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

private fun setTopBarMenuExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

/**
 * 顶栏菜单项点击：先收起菜单，再按菜单项下标分发。
 */
@Suppress("UNUSED_PARAMETER")
private fun onTopBarMenuItemClick(
    index: Int,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
    onThirdAction: () -> Unit,
    onSortChange: (Boolean) -> Unit,
    expanded: MutableState<Boolean>,
    clickedIndex: Int
) {
    // The menu is collapsed before dispatch, so every index collapses it, including one that
    // matches no branch.
    setTopBarMenuExpanded(expanded, false)
    when (index) {
        0 -> onFirstAction()
        1 -> onSecondAction()
        2 -> onThirdAction()
        // Index 3 passes true and index 4 passes false to the same sort callback.
        3 -> onSortChange(true)
        4 -> onSortChange(false)
    }
}

/**
 * 日记列表。gridMode=true 时为 2 列方块网格；gridMode=false 时为分页日记列表（滚动到底自动触发加载下一页）。
 *
 * 非编辑态外层挂 miuix [PullToRefresh]（顶部下拉刷新），复用页面级 topAppBarScrollBehavior；编辑态不挂下拉刷新。
 */
@Composable
private fun DiaryList(
    list: List<HuaweiDiary>,
    initialLoading: Boolean,
    refreshing: Boolean,
    loadingMore: Boolean,
    hasMore: Boolean,
    message: String?,
    loadMoreMessage: String?,
    padding: PaddingValues,
    topAppBarScrollBehavior: ScrollBehavior,
    gridMode: Boolean,
    editing: Boolean,
    selectedIds: Set<Long>,
    selectionEnabled: Boolean,
    byCreationTime: Boolean,
    onToggle: (Long) -> Unit,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
    onOpen: (Long) -> Unit
) {
    val listState = rememberLazyGridState()
    val canLoadMore = remember {
        derivedStateOf {
            // The index > 0 guard means the list must have scrolled past its first item, so a page
            // too short to scroll never triggers load-more by itself. derivedStateOf limits
            // recomposition to the moments this Boolean flips.
            listState.firstVisibleItemIndex > 0 && !listState.canScrollForward
        }
    }

    // Every gating flag is a key, so the check runs again whenever one changes. For example, when
    // loadingMore drops back to false while the user is still at the bottom, the next page is
    // requested.
    LaunchedEffect(
        canLoadMore.value,
        hasMore,
        initialLoading,
        refreshing,
        loadingMore,
        loadMoreMessage
    ) {
        // A non-null loadMoreMessage stops automatic loading, so a failed page is not retried in a
        // loop. Only the footer's retry button calls onLoadMore again.
        if (
            canLoadMore.value &&
            hasMore &&
            !initialLoading &&
            !refreshing &&
            !loadingMore &&
            loadMoreMessage == null
        ) {
            onLoadMore()
        }
    }

    val gridContent: @Composable () -> Unit = {
        LazyVerticalGrid(
            modifier = if (editing) {
                // Editing mode skips the scroll connection, so scrolling the list there does not
                // drive the top app bar.
                Modifier.fillMaxSize()
            } else {
                Modifier
                    .fillMaxSize()
                    .overScrollVertical()
                    .nestedScroll(topAppBarScrollBehavior.nestedScrollConnection)
                    .padding(padding)
                    .padding(horizontal = 12.dp)
            },
            columns = if (gridMode) GridCells.Fixed(2) else GridCells.Fixed(1),
            state = listState,
            contentPadding = PaddingValues(
                top = if (editing) padding.calculateTopPadding() + 12.dp else 12.dp,
                bottom = if (editing) {
                    // Editing mode adds 96 dp of scrollable space below the last row.
                    padding.calculateBottomPadding() + 96.dp
                } else {
                    12.dp
                }
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only one state is shown, in this order: the loading text, then the error with retry,
            // then the items. While message is non-null the list is hidden even if it holds items.
            if (initialLoading) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Text(
                        text = stringResource(R.string.diary_loading),
                        color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 24.dp)
                    )
                }
            } else if (message != null) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = message,
                            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 24.dp)
                        )
                        TextButton(
                            text = stringResource(R.string.diary_retry),
                            onClick = onRetry,
                            modifier = Modifier.defaultMinSize(minWidth = 88.dp)
                        )
                    }
                }
            } else {
                // Keys must be unique per grid, so two diaries sharing a diaryId would fail here.
                // Stable keys keep item positions across page loads.
                items(list, key = { it.diaryId }) { diary ->
                    Box(
                        modifier = Modifier.height(190.dp)
                    ) {
                        DiaryCard(
                            gridMode = gridMode,
                            diary = diary,
                            onOpen = { onOpen(diary.diaryId) },
                            editing = editing,
                            selected = diary.diaryId in selectedIds,
                            selectionEnabled = selectionEnabled,
                            byCreationTime = byCreationTime,
                            onToggle = { onToggle(diary.diaryId) }
                        )
                    }
                }
                // The footer spans the full row. If loadMoreMessage is set it shows that text
                // instead of the loading-more text.
                if (loadingMore || loadMoreMessage != null) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = loadMoreMessage ?: stringResource(R.string.diary_loading_more),
                                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 16.dp)
                            )
                            if (loadMoreMessage != null) {
                                TextButton(
                                    text = stringResource(R.string.diary_retry),
                                    onClick = onLoadMore,
                                    modifier = Modifier.defaultMinSize(minWidth = 88.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    if (editing) {
        // 编辑态禁用下拉刷新。
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            gridContent()
        }
    } else {
        // The refresh texts go in this order: pull to refresh, release to refresh, refreshing,
        // refresh complete.
        PullToRefresh(
            isRefreshing = refreshing,
            onRefresh = onRefresh,
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            topAppBarScrollBehavior = topAppBarScrollBehavior,
            refreshTexts = listOf(
                "下拉刷新",
                "松开刷新",
                "正在刷新…",
                "刷新完成"
            ),
            content = gridContent
        )
    }
}
