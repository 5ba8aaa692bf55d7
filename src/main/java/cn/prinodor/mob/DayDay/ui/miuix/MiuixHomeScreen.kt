/*
 * Builds the Compose home screen for cloud diaries. It offers a paged list or two-column grid with
 * pull-to-refresh, a collapsing top bar with a sort and view menu, multi-select with bulk delete
 * behind a countdown dialog, and a full-screen search page. DayDayHomeContent owns the screen
 * state and hands the same MutableState objects to the top bar, bottom bar and body, so a write in
 * one is seen by all. Cloud calls go through HuaweiCloudRepository with callbacks. Each kind of
 * request first captures a version counter, and its callback returns early once that counter has
 * moved on; this is how reloads, cancels and newer searches drop stale answers.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onInterceptKeyBeforeSoftKeyboard
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.prinodor.mob.DayDay.R
import cn.prinodor.mob.DayDay.cloud.HuaweiCloudRepository
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary
import cn.prinodor.mob.DayDay.ui.activity.DocumentActivity
import cn.prinodor.mob.DayDay.ui.activity.SettingActivity
import com.blankj.utilcode.util.UiMessageUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.delay
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Checkbox
import top.yukonga.miuix.kmp.basic.DropdownImpl
import top.yukonga.miuix.kmp.basic.FloatingActionButton
import top.yukonga.miuix.kmp.basic.HorizontalDivider
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.IconButton
import top.yukonga.miuix.kmp.basic.ListPopupColumn
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior
import top.yukonga.miuix.kmp.basic.PopupPositionProvider
import top.yukonga.miuix.kmp.basic.PullToRefresh
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.SmallTopAppBar
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TextField
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.extended.Add
import top.yukonga.miuix.kmp.icon.extended.Delete
import top.yukonga.miuix.kmp.icon.extended.More
import top.yukonga.miuix.kmp.icon.extended.Search
import top.yukonga.miuix.kmp.overlay.OverlayDialog
import top.yukonga.miuix.kmp.overlay.OverlayListPopup
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.utils.overScrollVertical

/**
 * Entry point callable as a static method from Java: it prepares the window, then installs the
 * themed home screen as the activity's content.
 */
object MiuixHomeScreen {
    @JvmStatic
    fun show(activity: ComponentActivity) {
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme { DayDayHomeContent(activity) }
        }
    }
}

/**
 * Page size for the first page and for each load-more request. Where the next page starts comes
 * from the server's nextOffset, not from adding this value.
 */
private const val DIARY_PAGE_SIZE = 20

// Sets up the diary list, search, selection and preference state, wires the load and
// message effects, and builds the scaffold with its content.
@Composable
fun DayDayHomeContent(activity: ComponentActivity) {
    // Loaded diaries in display order. Only the first-page and load-more callbacks and a reset
    // change this list.
    val diaries = remember { mutableStateListOf<HuaweiDiary>() }
    // Total count for the title. It is null while unknown; together with totalDiaryCountFailed it
    // tells "counting" apart from "unavailable".
    val totalDiaryCount = remember { mutableStateOf<Long?>(null) }
    val totalDiaryCountFailed = remember { mutableStateOf(false) }
    // Bumped by each first-page load; a count callback applies only if it still matches.
    val totalDiaryCountRequestVersion = remember { mutableIntStateOf(0) }
    val loading = remember { mutableStateOf(false) }
    val refreshing = remember { mutableStateOf(false) }
    val loadingMore = remember { mutableStateOf(false) }
    val hasMore = remember { mutableStateOf(false) }
    // Offset of the next page to request. It is taken from the last page received and zeroed by a
    // reset.
    val nextOffset = remember { mutableIntStateOf(0) }
    // First-page error. While set, the list area shows this message with a retry button instead of
    // the diaries.
    val error = remember { mutableStateOf<String?>(null) }
    // Load-more error. While set, automatic loading stops and the footer offers a manual retry.
    val loadMoreError = remember { mutableStateOf<String?>(null) }
    val searching = remember { mutableStateOf(false) }
    val searchText = remember { mutableStateOf("") }
    // The keys grid and creation are read here on first composition and written back by HomeTopBar
    // when the user changes them.
    val sharedPreferences = remember { activity.getSharedPreferences("diary_display", Context.MODE_PRIVATE) }
    val gridMode = remember { mutableStateOf(sharedPreferences.getBoolean("grid", false)) }
    val sortByCreationTime = remember { mutableStateOf(sharedPreferences.getBoolean("creation", false)) }
    val selectionMode = remember { mutableStateOf(false) }
    // Replaced with a new set on every change rather than mutated, so Compose notices each change.
    val selectedIds = remember { mutableStateOf(setOf<Long>()) }
    // True while a select-all request is in flight; toggling and deleting are blocked meanwhile.
    val selectingAll = remember { mutableStateOf(false) }
    // Bumped to start a select-all and to cancel one; a select-all callback applies only if the
    // value still matches.
    val selectionRequestVersion = remember { mutableIntStateOf(0) }
    // A non-empty list opens the delete dialog for these ids; emptying it closes the dialog.
    val documentsPendingDelete = remember { mutableStateOf(emptyList<Long>()) }
    val deletingSelected = remember { mutableStateOf(false) }
    // Version of list loads. Each first-page load bumps it, while load-more only reads it, so a
    // newer first page discards an older load-more result.
    val requestVersion = remember { mutableIntStateOf(0) }

    val scrollBehavior = MiuixScrollBehavior()
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Runs on first composition and again whenever the sort flag flips, so the list always
    // reflects the current order; reset starts the list over even while another load runs.
    LaunchedEffect(sortByCreationTime.value) {
        dayDayHomeContentLoadFirstPage(
            diaries, loading, refreshing,
            loadingMore, requestVersion,
            hasMore, nextOffset,
            error, loadMoreError,
            totalDiaryCountFailed,
            totalDiaryCountRequestVersion,
            totalDiaryCount,
            sortByCreationTime,
            fromRefresh = false, reset = true,
        )
    }

    // Listens for app-wide UI messages while this screen is composed, and unregisters on dispose
    // so no reload is started for a screen that has left.
    DisposableEffect(Unit) {
        val listener = UiMessageUtils.UiMessageCallback { message ->
            // Message id 1 reloads the first page.
            if (message.id == 1) {
                // reset is left at its default here, unlike the sort-change reload.
                dayDayHomeContentLoadFirstPage(
                    diaries, loading, refreshing,
                    loadingMore, requestVersion,
                    hasMore, nextOffset,
                    error, loadMoreError,
                    totalDiaryCountFailed,
                    totalDiaryCountRequestVersion,
                    totalDiaryCount,
                    sortByCreationTime,
                    fromRefresh = false,
                )
            }
        }
        UiMessageUtils.getInstance().addListener(listener)
        onDispose {
            UiMessageUtils.getInstance().removeListener(listener)
        }
    }

    // Back closes the search page while it is open.
    BackHandler(searching.value) {
        dayDayHomeContentCloseSearch(keyboardController, focusManager, scrollBehavior, searchText, searching)
    }

    // Back leaves selection mode. While a delete is running, back is consumed but CancelSelection
    // does nothing.
    BackHandler(selectionMode.value) {
        dayDayHomeContentCancelSelection(
            deletingSelected,
            selectionRequestVersion,
            selectingAll,
            selectionMode,
            selectedIds,
            documentsPendingDelete,
        )
    }

    // Search replaces the whole screen. The states above stay remembered because they are created
    // before this branch, so the list and selection are still there when search closes.
    if (searching.value) {
        DiarySearchPage(
            activity = activity,
            query = searchText.value,
            onQueryChange = {
                searchText.value = it
            },
            onCancel = {
                dayDayHomeContentCloseSearch(keyboardController, focusManager, scrollBehavior, searchText, searching)
            },
            onOpen = { documentId ->
                activity.startActivity(Intent(activity, DocumentActivity::class.java).putExtra(
                    "documentId", documentId))
            },
        )
        return
    }

    // Every slot gets the same state holders. For example, the bottom bar's delete button and the
    // body's dialog share documentsPendingDelete.
    Scaffold(
        topBar = {
            HomeTopBar(
                behavior = scrollBehavior,
                activity = activity,
                gridMode = gridMode,
                creationMode = sortByCreationTime,
                searchKeyword = searchText,
                showSearch = searching,
                selectMode = selectionMode,
                selectedIds = selectedIds,
                selectionRequestVersion = selectionRequestVersion,
                selectingAll = selectingAll,
                isDeleting = deletingSelected,
                preferences = sharedPreferences,
                pendingDeleteIds = documentsPendingDelete,
                diaryCount = totalDiaryCount,
                countUnavailable = totalDiaryCountFailed,
            )
        },
        bottomBar = {
            HomeSelectionBottomBar(
                selectMode = selectionMode,
                selectedIds = selectedIds,
                selectingAll = selectingAll,
                isDeleting = deletingSelected,
                pendingDeleteIds = documentsPendingDelete,
            )
        },
        floatingActionButton = {
            HomeFloatingButton(activity, selectionMode)
        },
        content = { paddingValues ->
            DayDayHomeContentBody(
                documents = diaries,
                scrollBehavior = scrollBehavior,
                context = activity,
                isLoading = loading,
                isRefreshing = refreshing,
                isLoadingMore = loadingMore,
                hasMore = hasMore,
                nextOffset = nextOffset,
                errorMessage = error,
                loadMoreError = loadMoreError,
                gridMode = gridMode,
                isSelectionMode = selectionMode,
                selectedDocumentIds = selectedIds,
                isDeleting = deletingSelected,
                selectionRequestVersion = selectionRequestVersion,
                sortByCreationTime = sortByCreationTime,
                requestVersion = requestVersion,
                totalCount = totalDiaryCount,
                countRequestVersion = totalDiaryCountRequestVersion,
                countFailed = totalDiaryCountFailed,
                pendingDeleteIds = documentsPendingDelete,
                selectingAll = selectingAll,
                contentPadding = paddingValues,
            )
        },
    )
}

/**
 * Leaves selection mode unless a delete is in progress. Bumping the selection version makes any
 * select-all still in flight drop its result, and emptying the pending ids also closes the delete
 * dialog.
 */
private fun dayDayHomeContentCancelSelection(
    busy: MutableState<Boolean>,
    selectionRequest: MutableIntState,
    selectAllRunning: MutableState<Boolean>,
    selectionMode: MutableState<Boolean>,
    selectedSet: MutableState<Set<Long>>,
    pendingDeleteIds: MutableState<List<Long>>
) {
    if (busy.value) return
    selectionRequest.intValue += 1
    selectAllRunning.value = false
    selectionMode.value = false
    selectedSet.value = emptySet()
    pendingDeleteIds.value = emptyList()
}

private fun dayDayHomeContentToggleSelection(
    selectAllRunning: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    selectedSet: MutableState<Set<Long>>,
    id: Long
) {
    // Selection is frozen while select-all or a delete runs. Toggling id 2 in {1, 2} gives {1};
    // toggling 3 gives {1, 2, 3}.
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
    // Ignored if a select-all or a delete is already running.
    if (selectAllRunning.value || busy.value) return
    selectAllRunning.value = true
    // The bumped version is read back, so the callbacks can check that no cancel or newer
    // select-all came in between.
    selectionRequest.intValue += 1
    val request = selectionRequest.intValue
    // Results of a superseded selection request are ignored.
    HuaweiCloudRepository.listDiaryIds({ ids ->
        if (request == selectionRequest.intValue) {
            // The selection becomes every id the server lists, including diaries not yet loaded
            // into the list.
            selectedSet.value = ids!!.toSet()
            selectAllRunning.value = false
        }
    }, { error ->
        if (request == selectionRequest.intValue) {
            selectAllRunning.value = false
            // On failure the previous selection is kept and the user is asked to retry.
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
    // Hides the keyboard and drops focus before the search page leaves composition.
    controller?.hide()
    manager.clearFocus(force = true)
    query.value = ""
    searchVisible.value = false
    // Zero offsets put the collapsing bar back to fully expanded when the list reappears.
    behavior.state.heightOffset = 0f
    behavior.state.contentOffset = 0f
}

private fun dayDayHomeContentOpenSearch(query: MutableState<String>, searchVisible: MutableState<Boolean>) {
    // Starts every search session with an empty query.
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
    sortByCreationTime: MutableState<Boolean>,
    fromRefresh: Boolean,
    reset: Boolean = false
) {
    // Without reset, a load already in flight wins; a pull-to-refresh during a load-more, for
    // instance, is ignored. With reset the load always proceeds.
    if (!reset && (isLoading.value || isRefreshing.value || isLoadingMore.value)) return
    // The new version makes the callbacks of every earlier first-page or load-more request return
    // early.
    requestId.intValue += 1
    val request = requestId.intValue
    // Any running load-more is now superseded and its callback will return early, so its spinner
    // is cleared here instead.
    isLoadingMore.value = false
    // A reset empties the list at once, so old diaries are not shown under a new sort order or
    // after a delete.
    if (reset) {
        diaries.clear()
        hasMore.value = false
        offset.intValue = 0
        isRefreshing.value = false
    }
    // fromRefresh drives the pull-to-refresh indicator; otherwise isLoading makes the list area
    // show only its loading text.
    if (fromRefresh) {
        isRefreshing.value = true
    } else {
        isLoading.value = true
    }
    // Errors and the count failure are cleared up front, so stale messages vanish while the new
    // request runs.
    firstPageError.value = null
    loadMoreError.value = null
    countFailed.value = false
    // The count is fetched in parallel under its own version, so a late count from an older load
    // cannot overwrite a newer one.
    countRequestId.intValue += 1
    val countRequest = countRequestId.intValue
    HuaweiCloudRepository.countDiaries({ count ->
        if (countRequest == countRequestId.intValue) totalCount.value = count
    }, {
        // A failed count makes the title read "unavailable" instead of "counting".
        if (countRequest == countRequestId.intValue) {
            totalCount.value = null
            countFailed.value = true
        }
    })
    // Always requests offset 0 with the sort order current at call time.
    HuaweiCloudRepository.listDiariesPage(DIARY_PAGE_SIZE, 0, sortByCreationTime.value, { page ->
        if (request != requestId.intValue) return@listDiariesPage
        // The page replaces the whole list. Without a reset, the old diaries stay in the list
        // until this point, and during a pull refresh they stay on screen too.
        diaries.clear()
        diaries.addAll(page.diaries)
        hasMore.value = page.hasMore()
        offset.intValue = page.nextOffset
        isLoading.value = false
        isRefreshing.value = false
    }, {
        // On failure the list is left as it was; the error message then takes over the list area
        // in DiaryList.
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
    sortByCreationTime: MutableState<Boolean>,
    diaries: SnapshotStateList<HuaweiDiary>
) {
    // Runs only when no load of any kind is in flight and the last page said more exists, so two
    // load-mores never overlap.
    if (isLoading.value || isRefreshing.value || isLoadingMore.value || !hasMore.value) return
    // Reads the version without bumping it, so a first-page load started later invalidates this
    // request.
    val request = requestId.intValue
    isLoadingMore.value = true
    loadMoreError.value = null
    HuaweiCloudRepository.listDiariesPage(DIARY_PAGE_SIZE, offset.intValue, sortByCreationTime.value, { page ->
        if (request != requestId.intValue) return@listDiariesPage
        // Skip diaries that are already in the list.
        val seen = diaries.mapTo(mutableSetOf()) { it.id }
        // seen.add returns false for ids already present, which also drops repeats within the
        // page. With {1, 2, 3} loaded, a page of [3, 4, 4] adds only [4], keeping grid keys
        // unique.
        diaries.addAll(page.diaries.filter { seen.add(it.id) })
        hasMore.value = page.hasMore()
        offset.intValue = page.nextOffset
        isLoadingMore.value = false
    }, {
        if (request != requestId.intValue) return@listDiariesPage
        // This error blocks automatic loading in DiaryList until the footer's retry calls this
        // function again, which clears it.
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
    sortByCreationTime: MutableState<Boolean>
) {
    // A refresh is a first-page load with the pull indicator and no reset. It is dropped while
    // another load runs, and the old list stays until the new page arrives.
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
        sortByCreationTime,
        fromRefresh = true
    )
}

// Top bar of the home screen: a selection toolbar while selecting, otherwise the collapsing diary bar
@Composable
internal fun HomeTopBar(
    behavior: ScrollBehavior,
    preferences: SharedPreferences,
    activity: ComponentActivity,
    selectMode: MutableState<Boolean>,
    selectedIds: MutableState<Set<Long>>,
    isDeleting: MutableState<Boolean>,
    selectionRequestVersion: MutableIntState,
    selectingAll: MutableState<Boolean>,
    pendingDeleteIds: MutableState<List<Long>>,
    diaryCount: MutableState<Long?>,
    countUnavailable: MutableState<Boolean>,
    showSearch: MutableState<Boolean>,
    searchKeyword: MutableState<String>,
    gridMode: MutableState<Boolean>,
    creationMode: MutableState<Boolean>,
) {
    // While selecting, the plain toolbar replaces the collapsing bar. Its title counts selected
    // ids, which after select-all may include diaries not yet loaded.
    if (selectMode.value) {
        SmallTopAppBar(
            title = if (selectedIds.value.isEmpty()) "选择项目"
                    else "已选择 ${selectedIds.value.size} 项",
            navigationIcon = {
                PlainToolbarButton(
                    "取消",
                    !isDeleting.value,
                    { dayDayHomeContentCancelSelection(isDeleting, selectionRequestVersion, selectingAll, selectMode, selectedIds, pendingDeleteIds) }
                )
            },
            actions = {
                PlainToolbarButton(
                    if (selectingAll.value) "全选中…" else "全选",
                    !selectingAll.value && !isDeleting.value,
                    { dayDayHomeContentSelectAll(selectingAll, isDeleting, selectionRequestVersion, selectedIds, activity) }
                )
            }
        )
    } else {
        // Three title states: a known count, a failed count, or a count still pending.
        val count = diaryCount.value
        val title = if (count != null) {
            "${count}篇笔记"
        } else if (countUnavailable.value) {
            "数量暂不可用"
        } else {
            "正在统计…"
        }
        // The callbacks are positional: search, then edit, grid toggle, settings and sort change,
        // in DiaryCollapsingTopBar's parameter order.
        DiaryCollapsingTopBar(
            title,
            behavior,
            { dayDayHomeContentOpenSearch(searchKeyword, showSearch) },
            gridMode.value,
            creationMode.value,
            {
                // Enters selection with nothing selected; the bottom bar and the card checkboxes
                // appear through selectMode.
                selectMode.value = true
                selectedIds.value = emptySet()
            },
            {
                gridMode.value = !gridMode.value
                // apply() updates the preferences in memory at once and writes them to disk in the
                // background.
                preferences.edit().putBoolean("grid", gridMode.value).apply()
            },
            {
                activity.startActivity(Intent(activity, SettingActivity::class.java))
            },
            { enabled ->
                creationMode.value = enabled
                // The new value re-keys the LaunchedEffect in DayDayHomeContent, which reloads
                // with reset. Picking the order already in use changes nothing and loads nothing.
                preferences.edit().putBoolean("creation", enabled).apply()
            }
        )
    }
}

// Bottom bar shown while selecting, holding the delete button
@Composable
internal fun HomeSelectionBottomBar(
    selectMode: MutableState<Boolean>,
    selectedIds: MutableState<Set<Long>>,
    selectingAll: MutableState<Boolean>,
    isDeleting: MutableState<Boolean>,
    pendingDeleteIds: MutableState<List<Long>>,
) {
    // Present only in selection mode.
    if (selectMode.value) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MiuixTheme.colorScheme.surface)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HorizontalDivider()
            // Delete needs at least one selected id, and no select-all or delete in flight.
            val canDelete = selectedIds.value.isNotEmpty() &&
                !selectingAll.value &&
                !isDeleting.value
            // Copying the selection into pendingDeleteIds opens DeleteNotesDialog in
            // DayDayHomeContentBody.
            Button(
                onClick = { pendingDeleteIds.value = selectedIds.value.toList() },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(12.dp),
                enabled = canDelete,
                colors = ButtonDefaults.buttonColors(
                    contentColor = MiuixTheme.colorScheme.error
                )
            ) {
                Icon(
                    imageVector = MiuixIcons.Delete,
                    contentDescription = null,
                    modifier = Modifier.padding(end = 6.dp)
                )
                Text("删除")
            }
        }
    }
}

// Button for creating a new document, hidden while selecting
@Composable
internal fun HomeFloatingButton(
    activity: ComponentActivity,
    selectMode: MutableState<Boolean>,
) {
    // Hidden in selection mode. Opens DocumentActivity with the extra type set to 1, whereas
    // opening an existing diary passes documentId instead.
    if (!selectMode.value) {
        FloatingActionButton(
            onClick = {
                activity.startActivity(
                    Intent(activity, DocumentActivity::class.java).putExtra("type", 1)
                )
            },
            shadowElevation = 2.dp,
            containerColor = MiuixTheme.colorScheme.tertiaryContainer
        ) {
            Icon(
                imageVector = MiuixIcons.Add,
                contentDescription = null
            )
        }
    }
}

// Padding content of the home screen: reads the screen state, wires the diary list callbacks,
// and shows the delete dialog with its success and failure handlers.
@Composable
internal fun DayDayHomeContentBody(
    documents: SnapshotStateList<HuaweiDiary>,
    scrollBehavior: ScrollBehavior,
    context: ComponentActivity,
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    loadMoreError: MutableState<String?>,
    gridMode: MutableState<Boolean>,
    isSelectionMode: MutableState<Boolean>,
    selectedDocumentIds: MutableState<Set<Long>>,
    selectingAll: MutableState<Boolean>,
    isDeleting: MutableState<Boolean>,
    sortByCreationTime: MutableState<Boolean>,
    requestVersion: MutableIntState,
    nextOffset: MutableIntState,
    countFailed: MutableState<Boolean>,
    countRequestVersion: MutableIntState,
    totalCount: MutableState<Long?>,
    pendingDeleteIds: MutableState<List<Long>>,
    selectionRequestVersion: MutableIntState,
    contentPadding: PaddingValues,
) {
    // Reading each value here subscribes this composable, so it recomposes when any of them
    // changes.
    val loadingFirstPage = isLoading.value
    val refreshing = isRefreshing.value
    val loadingMore = isLoadingMore.value
    val canLoadMore = hasMore.value
    val currentErrorMessage = errorMessage.value
    val currentLoadMoreError = loadMoreError.value
    val currentGridMode = gridMode.value
    val currentSelectionMode = isSelectionMode.value
    val currentSelected = selectedDocumentIds.value
    // Cards accept toggles only when neither a select-all nor a delete is running.
    val canSelect = !selectingAll.value && !isDeleting.value
    val currentSortByCreationTime = sortByCreationTime.value
    // The callbacks are remembered without keys. They capture the state holders, which stay the
    // same objects, and read .value at call time, so they act on the current state.
    val onToggleSelection: (Long) -> Unit = remember {
        { documentId: Long ->
            dayDayHomeContentToggleSelection(selectingAll, isDeleting, selectedDocumentIds, documentId)
        }
    }
    val onRefresh: () -> Unit = remember {
        {
            // Pull-to-refresh is ignored while selecting documents.
            if (!isSelectionMode.value) {
                dayDayHomeContentRefreshDocuments(
                    documents, isLoading, isRefreshing, isLoadingMore, requestVersion, hasMore, nextOffset,
                    errorMessage, loadMoreError, countFailed, countRequestVersion, totalCount, sortByCreationTime
                )
            }
        }
    }
    // Retry reuses the first-page path. With diaries already loaded, it uses the pull indicator
    // instead of the full loading text. It does not reset, so it is dropped while another load
    // runs.
    val onRetry: () -> Unit = remember {
        {
            dayDayHomeContentLoadFirstPage(
                documents, isLoading, isRefreshing, isLoadingMore, requestVersion, hasMore, nextOffset,
                errorMessage, loadMoreError, countFailed, countRequestVersion, totalCount, sortByCreationTime,
                documents.isNotEmpty()
            )
        }
    }
    val onLoadMore: () -> Unit = remember {
        {
            dayDayHomeContentLoadMore(
                isLoading, isRefreshing, isLoadingMore, hasMore, requestVersion, loadMoreError, nextOffset,
                sortByCreationTime, documents
            )
        }
    }
    // Keyed on context, so a different activity gets a fresh launcher.
    val onDocumentClick: (Long) -> Unit = remember(context) {
        { documentId: Long ->
            context.startActivity(
                Intent(context, DocumentActivity::class.java)
                    .putExtra("documentId", documentId)
            )
        }
    }
    // The arguments are positional and must follow DiaryList's parameter order.
    DiaryList(
        documents,
        loadingFirstPage,
        refreshing,
        loadingMore,
        canLoadMore,
        currentErrorMessage,
        currentLoadMoreError,
        contentPadding,
        scrollBehavior,
        currentGridMode,
        currentSelectionMode,
        currentSelected,
        canSelect,
        currentSortByCreationTime,
        onToggleSelection,
        onRefresh,
        onRetry,
        onLoadMore,
        onDocumentClick
    )
    // The dialog exists only while ids are pending, so its countdown starts over each time it
    // opens.
    if (pendingDeleteIds.value.isNotEmpty()) {
        val deleteCount = pendingDeleteIds.value.size
        val deleting = isDeleting.value
        // Dismissing is ignored while the delete request runs.
        val onDismiss: () -> Unit = remember {
            {
                if (!isDeleting.value) {
                    pendingDeleteIds.value = emptyList()
                }
            }
        }
        val onConfirm: () -> Unit = remember(context) {
            {
                // Set before the call, so cancel, toggles, select-all and the dialog buttons are
                // blocked until a callback clears it.
                isDeleting.value = true
                // Deletes the ids that are pending at the moment of confirming.
                HuaweiCloudRepository.deleteDiaries(
                    pendingDeleteIds.value,
                    {
                        handleCloudDeleteSuccess(
                            context, isDeleting, selectionRequestVersion, selectingAll, isSelectionMode,
                            selectedDocumentIds, pendingDeleteIds, documents, isLoading, isRefreshing,
                            isLoadingMore, requestVersion, hasMore, nextOffset, errorMessage, loadMoreError,
                            countFailed, countRequestVersion, totalCount, sortByCreationTime
                        )
                    },
                    {
                        handleCloudDeleteFailure(context, isDeleting, pendingDeleteIds)
                    }
                )
            }
        }
        DeleteNotesDialog(deleteCount, deleting, onDismiss, onConfirm)
    }
}

private fun handleCloudDeleteSuccess(
    context: ComponentActivity,
    isDeleting: MutableState<Boolean>,
    selectionRequestVersion: MutableIntState,
    selectingAll: MutableState<Boolean>,
    isSelectionMode: MutableState<Boolean>,
    selectedDocumentIds: MutableState<Set<Long>>,
    pendingDeleteIds: MutableState<List<Long>>,
    documents: SnapshotStateList<HuaweiDiary>,
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    requestVersion: MutableIntState,
    hasMore: MutableState<Boolean>,
    nextOffset: MutableIntState,
    errorMessage: MutableState<String?>,
    loadMoreError: MutableState<String?>,
    countFailed: MutableState<Boolean>,
    countRequestVersion: MutableIntState,
    totalCount: MutableState<Long?>,
    sortByCreationTime: MutableState<Boolean>
) {
    // Must be cleared first, because CancelSelection returns early while a delete is marked as
    // running.
    isDeleting.value = false
    dayDayHomeContentCancelSelection(
        isDeleting,
        selectionRequestVersion,
        selectingAll,
        isSelectionMode,
        selectedDocumentIds,
        pendingDeleteIds
    )
    // A reset reload removes the deleted diaries from the screen at once and supersedes any load
    // in flight; the count is fetched again too.
    dayDayHomeContentLoadFirstPage(
        documents, isLoading, isRefreshing, isLoadingMore, requestVersion, hasMore, nextOffset,
        errorMessage, loadMoreError, countFailed, countRequestVersion, totalCount, sortByCreationTime,
        false, true
    )
    Toast.makeText(context, "已删除所选笔记", Toast.LENGTH_SHORT).show()
}

private fun handleCloudDeleteFailure(
    context: ComponentActivity,
    isDeleting: MutableState<Boolean>,
    pendingDeleteIds: MutableState<List<Long>>
) {
    // Closes the dialog but keeps selection mode and the selected ids, so the user can try again.
    isDeleting.value = false
    pendingDeleteIds.value = emptyList()
    Toast.makeText(context, "删除失败，请刷新后重试", Toast.LENGTH_LONG).show()
}

// The collapsing top bar for the diary list, with its title, search and menu buttons
// and the sort and view popup menu.
@Composable
private fun DiaryCollapsingTopBar(
    countText: String,
    scrollBehavior: ScrollBehavior,
    onSearch: () -> Unit,
    gridMode: Boolean,
    sortByCreation: Boolean,
    onEdit: () -> Unit,
    onGridToggle: () -> Unit,
    onSettings: () -> Unit,
    onSortChange: (Boolean) -> Unit,
) {
    val showPopup = remember { mutableStateOf(false) }
    val density = LocalDensity.current
    // The bar collapses from collapsedHeight + expandedHeight down to collapsedHeight.
    val expandedHeight = 92.dp
    val collapsedHeight = 52.dp
    // The value is 0 when fully expanded and 1 when collapsed. At 0: row 144dp, title 38sp and
    // 38dp from the bottom, subtitle fully shown. At 0.5: 98dp, 29sp, 25dp, subtitle half faded.
    // At 1: 52dp, 20sp, 12dp, subtitle hidden.
    val progress = scrollBehavior.state.collapsedFraction.coerceIn(0f, 1f)
    val expandProgress = 1f - progress
    val rowHeight = collapsedHeight + expandedHeight * expandProgress
    val titleSize = (18f * expandProgress + 20f).sp
    val titleBottom = (expandProgress * 26f + 12f).dp
    val subtitleAlpha = expandProgress

    // Runs after each composition and lets the scroll behavior collapse the bar by exactly
    // expandedHeight in pixels, down to collapsedHeight.
    SideEffect {
        scrollBehavior.state.heightOffsetLimit = -with(density) {
            expandedHeight.toPx()
        }
    }

    // The height is set after the status-bar inset padding, so the inset is added on top of
    // rowHeight.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MiuixTheme.colorScheme.surface)
            .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top))
            .height(rowHeight),
    ) {
        Text(
            text = "笔记",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 26.dp, bottom = titleBottom),
            fontSize = titleSize,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
        )
        // The count subtitle sits where the title ends up when collapsed (12dp from the bottom),
        // and it fades out as the title moves down into that spot.
        Text(
            text = countText,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 26.dp, bottom = 12.dp)
                .alpha(subtitleAlpha),
            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
            fontSize = 16.sp,
            maxLines = 1,
        )
        // Icons are pinned to the top at collapsed height, so they stay put while the bar grows
        // and shrinks below them.
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .height(collapsedHeight)
                .padding(end = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = onSearch,
                modifier = Modifier.size(44.dp),
            ) {
                Icon(MiuixIcons.Search, contentDescription = "搜索", tint = MiuixTheme.colorScheme.onSurface)
            }
            Box(modifier = Modifier) {
                IconButton(
                    onClick = { showPopup.value = true },
                    modifier = Modifier.size(44.dp),
                ) {
                    Icon(MiuixIcons.More, contentDescription = "更多", tint = MiuixTheme.colorScheme.onSurface)
                }
                OverlayListPopup(
                    show = showPopup.value,
                    alignment = PopupPositionProvider.Align.TopEnd,
                    onDismissRequest = { showPopup.value = false },
                ) {
                    ListPopupColumn {
                        // Menu actions are dispatched by index below, so this order and the when
                        // branches must change together; indices 3 and 4 are the two sort options.
                        val items = listOf(
                            "编辑",
                            if (gridMode) "列表模式" else "宫格模式",
                            "设置",
                            "按创建时间排序",
                            "按修改时间排序",
                        )
                        items.forEachIndexed { index, title ->
                            if (index == 3) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                )
                            }
                            // Only the active sort option shows as selected; the first three items
                            // are actions and are never marked.
                            DropdownImpl(
                                text = title,
                                optionSize = items.size,
                                isSelected = (index == 3 && sortByCreation) || (index == 4 && !sortByCreation),
                                index = index,
                                onSelectedIndexChange = {
                                    when (index) {
                                        0 -> onEdit()
                                        1 -> onGridToggle()
                                        2 -> onSettings()
                                        3 -> onSortChange(true)
                                        4 -> onSortChange(false)
                                    }
                                    showPopup.value = false
                                },
                            )
                        }
                    }
                }
            }
        }
        // The bottom divider appears only once the bar is fully collapsed; the small margin below
        // 1 allows for float rounding. Its thickness is one pixel.
        if (progress >= 0.999f) {
            HorizontalDivider(
                modifier = Modifier.align(Alignment.BottomCenter),
                thickness = with(density) { 1f.toDp() },
                color = MiuixTheme.colorScheme.dividerLine,
            )
        }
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
    // True when the grid has scrolled past its first item and cannot scroll further. A list whose
    // end is visible without scrolling keeps the first visible index at 0, so it does not load
    // more automatically.
    val canLoadMore = remember {
        derivedStateOf {
            listState.firstVisibleItemIndex > 0 && !listState.canScrollForward
        }
    }

    // Re-runs whenever a key changes. After a page arrives, loadingMore goes from true to false,
    // so if the end is still in view the effect fires again and fetches the next page. onLoadMore
    // also checks its own guards.
    LaunchedEffect(
        canLoadMore.value,
        hasMore,
        initialLoading,
        refreshing,
        loadingMore,
        loadMoreMessage
    ) {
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

    // Shared by both branches below; only the modifier and the padding depend on editing.
    val gridContent: @Composable () -> Unit = {
        LazyVerticalGrid(
            modifier = if (editing) {
                Modifier.fillMaxSize()
            } else {
                Modifier
                    .fillMaxSize()
                    .overScrollVertical()
                    .nestedScroll(topAppBarScrollBehavior.nestedScrollConnection)
                    .padding(horizontal = 12.dp)
            },
            columns = if (gridMode) GridCells.Fixed(2) else GridCells.Fixed(1),
            state = listState,
            contentPadding = PaddingValues(
                top = if (editing) padding.calculateTopPadding() + 12.dp else 12.dp,
                bottom = if (editing) {
                    padding.calculateBottomPadding() + 96.dp
                } else {
                    12.dp
                }
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Loading and a first-page error each replace the whole list with one full-width row,
            // so loaded diaries are hidden while either one holds.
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
                // Keys must be unique per grid, so two diaries sharing an id would fail here.
                // Stable keys keep item positions across page loads.
                items(list, key = { it.id }) { diary ->
                    Box(
                        modifier = Modifier.height(190.dp)
                    ) {
                        // Each card sits in a fixed 190dp box, so rows keep a uniform height in
                        // both modes.
                        DiaryCard(
                            gridMode = gridMode,
                            document = diary,
                            onOpen = { onOpen(diary.id) },
                            editing = editing,
                            isSelected = diary.id in selectedIds,
                            selectionEnabled = selectionEnabled,
                            byCreationTime = byCreationTime,
                            onToggle = { onToggle(diary.id) }
                        )
                    }
                }
                // Footer row: a loading text while loading more, or the load-more error with a
                // retry that calls onLoadMore directly.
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
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            gridContent()
        }
    } else {
        // Outside selection mode, the scaffold padding goes around the pull-to-refresh container
        // rather than into the grid's content padding.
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

// Draws one diary entry as a tappable card with its snapshot and date line;
// while editing it shows a selection checkbox and a tap toggles the selection.
@Composable
internal fun DiaryCard(
    document: HuaweiDiary,
    onOpen: (Long) -> Unit,
    gridMode: Boolean = false,
    editing: Boolean = false,
    isSelected: Boolean = false,
    selectionEnabled: Boolean = true,
    onToggle: (Long) -> Unit = {},
    byCreationTime: Boolean = false
) {
    // The selected state is exposed to accessibility only while selecting. A tap normally opens
    // the diary; while selecting, it toggles the selection, or does nothing when selection is
    // disabled.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (editing) Modifier.semantics { selected = isSelected } else Modifier),
        insideMargin = PaddingValues(16.dp),
        onClick = {
            if (!editing) onOpen(document.id) else if (selectionEnabled) onToggle(document.id)
        }
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Grid cards always reserve five lines so the cards line up; list cards take one
                // or two lines.
                Text(
                    text = document.snapshot.ifBlank { "无摘要" }.toString(),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = if (gridMode) 5 else 2,
                    minLines = if (gridMode) 5 else 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Grid mode leaves out the year.
                val tf = SimpleDateFormat(if (gridMode) "MM-dd HH:mm" else "yyyy-MM-dd HH:mm", Locale.getDefault())
                // When sorting by creation time, the id itself is formatted as an
                // epoch-millisecond date; otherwise the publish time is shown.
                Text(
                    text = tf.format(Date(if (byCreationTime) document.id else document.publishTime)),
                    modifier = Modifier.padding(top = 8.dp),
                    fontSize = 12.sp,
                    color = MiuixTheme.colorScheme.onSurfaceVariantSummary
                )
            }
            // The checkbox only mirrors the state: it takes no clicks and is hidden from
            // accessibility, since the card carries the selected semantics.
            if (editing) {
                Box(
                    modifier = Modifier.padding(start = 12.dp).clearAndSetSemantics {},
                    contentAlignment = Alignment.TopStart,
                ) {
                    Checkbox(
                        state = if (isSelected) ToggleableState.On
                                else ToggleableState.Off,
                        onClick = null
                    )
                }
            }
        }
    }
}

/**
 * A text-only toolbar button on a transparent background, in the primary color.
 */
@Composable
private fun PlainToolbarButton(
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val padding = PaddingValues(horizontal = 8.dp, vertical = 12.dp)
    TextButton(
        text = text,
        onClick = onClick,
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(
            color = Color.Transparent,
            textColor = MiuixTheme.colorScheme.primary,
        ),
        insideMargin = padding,
    )
}

/**
 * 笔记删除次级确认弹窗。
 */
@Composable
fun DeleteNotesDialog(
    count: Int,
    deleting: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    summary: String = "所选笔记将从云端永久删除，数据不可恢复。请确认后继续。",
) {
    // 5 秒倒计时：归零前「确认删除」按钮禁用
    val remainSeconds = remember { mutableIntStateOf(5) }
    // Counts from 5 down to 0, one step per second; after 2 seconds the button reads 确认删除（3s）.
    LaunchedEffect(Unit) {
        while (remainSeconds.intValue > 0) {
            kotlinx.coroutines.delay(1000)
            remainSeconds.intValue -= 1
        }
    }
    // A dismiss request is ignored while deleting.
    OverlayDialog(
        show = true,
        title = "删除 $count 篇笔记？",
        summary = summary,
        onDismissRequest = { if (!deleting) onDismiss() },
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(
                text = "取消",
                onClick = onDismiss,
                modifier = Modifier.weight(0.8f),
                enabled = !deleting,
            )
            // Confirm becomes enabled only after the countdown, and it stays disabled while
            // deleting, so a second request cannot start.
            val confirmEnabled = (remainSeconds.intValue == 0) && !deleting
            Button(
                onClick = onConfirm,
                modifier = Modifier.weight(1.2f),
                enabled = confirmEnabled,  // ✔ 5 秒后才可点击
                colors = ButtonDefaults.buttonColors(
                    contentColor = MiuixTheme.colorScheme.error,
                    disabledContentColor = MiuixTheme.colorScheme.error,
                ),
                insideMargin = PaddingValues(horizontal = 8.dp, vertical = 13.dp),
            ) {
                Text(
                    text = when {
                        deleting -> "正在删除…"
                        remainSeconds.intValue > 0 -> "确认删除（${remainSeconds.intValue}s）"
                        else -> "确认删除"
                    },
                    color = MiuixTheme.colorScheme.error,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Full-screen search: it focuses the field on entry, queries the cloud as the text changes, and
 * lists results that open a diary.
 */
@Composable
private fun DiarySearchPage(
    activity: ComponentActivity,
    query: String,
    onQueryChange: (String) -> Unit,
    onCancel: () -> Unit,
    onOpen: (Long) -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val results = remember { mutableStateOf<List<HuaweiDiary>>(emptyList()) }
    val searching = remember { mutableStateOf(false) }
    val searchFailed = remember { mutableStateOf(false) }
    val requestVersion = remember { mutableIntStateOf(0) }
    DisposableEffect(activity) {
        val previousMode = activity.window.attributes.softInputMode
        // Switch the adjust mode to resize while keeping the other soft input flags.
        activity.window.setSoftInputMode(
            (previousMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST.inv()) or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // The previous soft input mode is put back when the page leaves.
        onDispose { activity.window.setSoftInputMode(previousMode) }
    }
    // Runs once on entry, so the field starts focused with the keyboard shown.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }
    // A new query cancels this effect's coroutine. If that happens during the 250 ms delay, the
    // older search is never sent, so typing "a" then "ab" quickly sends only "ab". Requests
    // already sent are filtered by the version check.
    LaunchedEffect(query) {
        val searchText = query.trim()
        // Bumped before the blank check, so clearing the field also discards answers still on the
        // way.
        requestVersion.intValue += 1
        val currentRequestVersion = requestVersion.intValue
        // A query of only spaces counts as empty and clears the results without a request.
        if (searchText.isEmpty()) {
            results.value = emptyList()
            searching.value = false
            searchFailed.value = false
            return@LaunchedEffect
        }
        searching.value = true
        searchFailed.value = false
        delay(250)
        // Only the newest request may update the state; older answers are dropped.
        HuaweiCloudRepository.searchDiaries(
            searchText,
            { diaries ->
                if (requestVersion.intValue == currentRequestVersion) {
                    results.value = diaries
                    searching.value = false
                }
            },
            {
                if (requestVersion.intValue == currentRequestVersion) {
                    results.value = emptyList()
                    searching.value = false
                    searchFailed.value = true
                }
            }
        )
    }
    // imePadding keeps the results above the keyboard.
    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = { SearchBar(query, onQueryChange, keyboardController, focusRequester, onCancel) }
    ) { padding ->
        DiarySearchBody(query, padding, results.value, searching.value, searchFailed.value, onDiaryClick = { onOpen(it.id) })
    }
}

@Composable
private fun DiarySearchItem(
    diary: HuaweiDiary,
    onClick: (HuaweiDiary) -> Unit,
) {
    // The whole row is clickable and reports the diary itself, not its id.
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick(diary) }
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DiaryThumb(
                diary = diary,
                modifier = Modifier
                    .size(width = 72.dp, height = 54.dp)
                    .clip(RoundedCornerShape(6.dp)),
            )
            Column(modifier = Modifier.padding(start = 12.dp)) {
                // A null or empty abstract yields one empty line. A blank first line, as in an
                // abstract that starts with a line break, also falls back to 无摘要, so the title is
                // never empty.
                Text(diary.title, fontSize = 16.sp, maxLines = 1)
                Spacer(Modifier.height(4.dp))
                // The date is always the publish time, whichever sort the home list uses.
                Text(
                    text = diarySubtitle(diary),
                    fontSize = 13.sp,
                    color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                )
            }
        }
    }
}

/**
 * A search result's title: the first line of its abstract.
 */
private val HuaweiDiary.title: String
    get() = snapshot.orEmpty().lineSequence().first().ifBlank { "无摘要" }

/**
 * A search result's second line: when it was last saved.
 */
private fun diarySubtitle(diary: HuaweiDiary): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(diary.publishTime))

/**
 * A search result's thumb: the first character of its abstract on a tinted square.
 */
@Composable
private fun DiaryThumb(diary: HuaweiDiary, modifier: Modifier) {
    Box(modifier.background(MiuixTheme.colorScheme.tertiaryContainer), contentAlignment = Alignment.Center) {
        // Shows the first char of the title, which is never empty.
        Text(diary.title.take(1), color = MiuixTheme.colorScheme.primary, fontSize = 22.sp)
    }
}

@Composable
private fun DiarySearchBody(
    query: String,
    padding: PaddingValues,
    results: List<HuaweiDiary>,
    searching: Boolean,
    failed: Boolean,
    onDiaryClick: (HuaweiDiary) -> Unit,
) {
    Box(Modifier.fillMaxSize().padding(padding)) {
        // A blank query shows nothing at all, not even the no-results text.
        if (query.isBlank()) return@Box
        // The order matters: a running search hides failure and old results, and a failure is
        // shown before the empty state.
        when {
            searching -> Text(
                "正在搜索…",
                Modifier.align(Alignment.Center),
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                fontSize = 14.sp,
            )
            failed -> Text(
                "搜索失败，请稍后重试",
                Modifier.align(Alignment.Center),
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                fontSize = 14.sp,
            )
            results.isEmpty() -> Text(
                "未找到相关笔记",
                Modifier.align(Alignment.Center),
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                fontSize = 14.sp,
            )
            else -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Items are keyed by diary id, which must be unique within the results.
                items(results.size, key = { results[it].id }) { index ->
                    DiarySearchItem(results[index], onDiaryClick)
                }
            }
        }
    }
}

@Composable
private fun SearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    focusRequester: FocusRequester,
    onCancel: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The IME search action only hides the keyboard, since searching already follows every
        // text change.
        TextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .weight(1f)
                .focusRequester(focusRequester)
                // Back leaves the search before the soft keyboard consumes the key
                .onInterceptKeyBeforeSoftKeyboard { event ->
                    if (event.key == Key.Back && event.type == KeyEventType.KeyUp) {
                        onCancel()
                        true
                    } else {
                        false
                    }
                },
            label = "搜索笔记",
            useLabelAsPlaceholder = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { keyboardController?.hide() }),
            leadingIcon = {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                    modifier = Modifier.padding(start = 12.dp),
                )
            },
            singleLine = true,
        )
        // Cancel hides the keyboard and then calls onCancel, which closes the page.
        TextButton(
            "取消",
            onClick = {
                keyboardController?.hide()
                onCancel()
            },
            modifier = Modifier.padding(start = 8.dp),
            minHeight = 0.dp,
            insideMargin = PaddingValues(horizontal = 8.dp, vertical = 12.dp),
            colors = ButtonDefaults.textButtonColors(
                color = Color.Transparent,
                disabledColor = Color.Transparent,
                textColor = MiuixTheme.colorScheme.primary,
                disabledTextColor = MiuixTheme.colorScheme.primary.copy(alpha = 0.38f),
            ),
        )
    }
}
