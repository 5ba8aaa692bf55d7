package cn.prinodor.mob.DayDay.ui.miuix

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary
import cn.prinodor.mob.DayDay.ui.activity.DocumentActivity
import com.blankj.utilcode.util.UiMessageUtils
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.MiuixScrollBehavior

private const val DIARY_PAGE_SIZE = 20

// Sets up the diary list, search, selection and preference state, wires the load and
// message effects, and builds the scaffold with its content.
@Composable
fun DayDayHomeContent(activity: ComponentActivity) {
    val diaries = remember { mutableStateListOf<HuaweiDiary>() }
    // Starts null; failure is tracked in a separate flag, so null alone does not tell pending from
    // failed.
    val totalDiaryCount = remember { mutableStateOf<Long?>(null) }
    val totalDiaryCountFailed = remember { mutableStateOf(false) }
    val totalDiaryCountRequestVersion = remember { mutableIntStateOf(0) }
    val loading = remember { mutableStateOf(false) }
    val refreshing = remember { mutableStateOf(false) }
    val loadingMore = remember { mutableStateOf(false) }
    val hasMore = remember { mutableStateOf(false) }
    val nextOffset = remember { mutableIntStateOf(0) }
    val error = remember { mutableStateOf<String?>(null) }
    val loadMoreError = remember { mutableStateOf<String?>(null) }
    val searching = remember { mutableStateOf(false) }
    val searchText = remember { mutableStateOf("") }
    // The grid and sort preferences are read only once, at first composition; later writes to the
    // file are not reread here.
    val sharedPreferences = remember { activity.getSharedPreferences("diary_display", Context.MODE_PRIVATE) }
    val gridMode = remember { mutableStateOf(sharedPreferences.getBoolean("grid", false)) }
    val sortByCreationTime = remember { mutableStateOf(sharedPreferences.getBoolean("creation", false)) }
    val selectionMode = remember { mutableStateOf(false) }
    // Holds an immutable set that is replaced as a whole. Mutating a set in place would not change
    // the state value and would not trigger recomposition.
    val selectedIds = remember { mutableStateOf(setOf<Long>()) }
    val selectingAll = remember { mutableStateOf(false) }
    val selectionRequestVersion = remember { mutableIntStateOf(0) }
    // Replaced as a whole, like selectedIds, so changes recompose readers.
    val documentsPendingDelete = remember { mutableStateOf(emptyList<Long>()) }
    val deletingSelected = remember { mutableStateOf(false) }
    val requestVersion = remember { mutableIntStateOf(0) }

    val scrollBehavior = MiuixScrollBehavior()
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Runs on first composition and again whenever the sort flag flips, so the list always
    // reflects the current order; the selection is cleared explicitly on each such reload.
    LaunchedEffect(sortByCreationTime.value) {
        loadFirstPage(
            diaries = diaries, loading = loading, refreshing = refreshing,
            loadingMore = loadingMore, requestVersion = requestVersion,
            hasMore = hasMore, nextOffset = nextOffset,
            error = error, loadMoreError = loadMoreError,
            totalDiaryCountFailed = totalDiaryCountFailed,
            totalDiaryCountRequestVersion = totalDiaryCountRequestVersion,
            totalDiaryCount = totalDiaryCount,
            sortByCreationTime = sortByCreationTime,
            clearExisting = false, clearSelection = true,
        )
    }

    // Keyed on Unit so the listener is registered once for the life of this composable. It
    // captures the remembered state holders, not their values, so a later message still sees the
    // current sort flag. Removing it on dispose stops reloads into a screen that has left
    // composition.
    DisposableEffect(Unit) {
        val listener = UiMessageUtils.UiMessageCallback { message ->
            // Message id 1 reloads the first page.
            if (message.id == 1) {
                // clearSelection is left at its default here, unlike the sort-change reload.
                loadFirstPage(
                    diaries = diaries, loading = loading, refreshing = refreshing,
                    loadingMore = loadingMore, requestVersion = requestVersion,
                    hasMore = hasMore, nextOffset = nextOffset,
                    error = error, loadMoreError = loadMoreError,
                    totalDiaryCountFailed = totalDiaryCountFailed,
                    totalDiaryCountRequestVersion = totalDiaryCountRequestVersion,
                    totalDiaryCount = totalDiaryCount,
                    sortByCreationTime = sortByCreationTime,
                    clearExisting = false,
                )
            }
        }
        UiMessageUtils.getInstance().addListener(listener)
        onDispose {
            UiMessageUtils.getInstance().removeListener(listener)
        }
    }

    BackHandler(searching.value) {
        closeSearch(keyboardController, focusManager, scrollBehavior, searchText, searching)
    }

    // Declared after the search handler, so when both flags are true this one receives back first
    // and search stays open.
    BackHandler(selectionMode.value) {
        cancelSelection(
            deletingSelected = deletingSelected,
            selectionRequestVersion = selectionRequestVersion,
            selectingAll = selectingAll,
            selectionMode = selectionMode,
            selectedIds = selectedIds,
            documentsPendingDelete = documentsPendingDelete,
        )
    }

    // The search page replaces the whole scaffold. The effects and back handlers above stay in
    // composition while searching, so the message listener and loaded list survive; moving them
    // below this return would dispose them when search opens.
    if (searching.value) {
        DiarySearchPage(
            activity = activity,
            query = searchText.value,
            onQueryChange = {
                searchText.value = it
            },
            onClose = {
                closeSearch(keyboardController, focusManager, scrollBehavior, searchText, searching)
            },
            onOpen = { documentId ->
                activity.startActivity(Intent(activity, DocumentActivity::class.java).putExtra(
                    "documentId", documentId))
            },
        )
        return
    }

    Scaffold(
        topBar = {
            DiariesTopBar(
                scrollBehavior = scrollBehavior,
                activity = activity,
                gridMode = gridMode,
                sortByCreationTime = sortByCreationTime,
                searchText = searchText,
                searching = searching,
                selectionMode = selectionMode,
                selectedIds = selectedIds,
                selectionRequestVersion = selectionRequestVersion,
                selectingAll = selectingAll,
                deletingSelected = deletingSelected,
                sharedPreferences = sharedPreferences,
                documentsPendingDelete = documentsPendingDelete,
                totalDiaryCount = totalDiaryCount,
                totalDiaryCountFailed = totalDiaryCountFailed,
            )
        },
        bottomBar = {
            DiarySelectionBottomBar(
                selectionMode = selectionMode,
                selectedIds = selectedIds,
                selectingAll = selectingAll,
                deletingSelected = deletingSelected,
                documentsPendingDelete = documentsPendingDelete,
            )
        },
        floatingActionButton = {
            DiariesFloatingActionButton(activity, selectionMode)
        },
        content = { paddingValues ->
            DiariesContent(
                diaries = diaries,
                scrollBehavior = scrollBehavior,
                activity = activity,
                loading = loading,
                refreshing = refreshing,
                loadingMore = loadingMore,
                hasMore = hasMore,
                nextOffset = nextOffset,
                error = error,
                loadMoreError = loadMoreError,
                gridMode = gridMode,
                selectionMode = selectionMode,
                selectedIds = selectedIds,
                deletingSelected = deletingSelected,
                selectionRequestVersion = selectionRequestVersion,
                sortByCreationTime = sortByCreationTime,
                requestVersion = requestVersion,
                totalDiaryCount = totalDiaryCount,
                totalDiaryCountRequestVersion = totalDiaryCountRequestVersion,
                totalDiaryCountFailed = totalDiaryCountFailed,
                documentsPendingDelete = documentsPendingDelete,
                selectingAll = selectingAll,
                paddingValues = paddingValues,
            )
        },
    )
}
