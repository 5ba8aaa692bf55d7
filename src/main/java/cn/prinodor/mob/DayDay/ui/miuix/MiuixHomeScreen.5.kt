package cn.prinodor.mob.DayDay.ui.miuix

import android.content.Intent
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import cn.prinodor.mob.DayDay.cloud.HuaweiCloudRepository
import cn.prinodor.mob.DayDay.ui.activity.DocumentActivity
import top.yukonga.miuix.kmp.basic.ScrollBehavior

// Padding content of the home screen: reads the screen state, wires the diary list callbacks,
// and shows the delete dialog with its success and failure handlers.
@Composable
internal fun DayDayHomeContentBody(
    documents: SnapshotStateList<Long>,
    scrollBehavior: ScrollBehavior,
    context: ComponentActivity,
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    hasMore: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    nextCursor: MutableState<String>,
    hasHuaweiCloudSession: MutableState<Boolean>,
    isSelectionMode: MutableState<Boolean>,
    selectedDocumentIds: MutableState<Set<Long>>,
    selectionLocked: MutableState<Boolean>,
    isDeleting: MutableState<Boolean>,
    loadError: MutableState<Boolean>,
    page: MutableIntState,
    nextRawOffset: MutableIntState,
    redirectCursor: MutableState<Boolean>,
    totalCount: MutableIntState,
    query: MutableState<String>,
    pendingDeleteIds: MutableState<List<Long>>,
    selectedCount: MutableIntState,
    contentPadding: PaddingValues,
) {
    val loadingFirstPage = isLoading.value
    val refreshing = isRefreshing.value
    val loadingMore = isLoadingMore.value
    val canLoadMore = hasMore.value
    val currentErrorMessage = errorMessage.value
    val currentCursor = nextCursor.value
    val sessionReady = hasHuaweiCloudSession.value
    val currentSelectionMode = isSelectionMode.value
    val currentSelected = selectedDocumentIds.value
    // Selection is blocked both while it is locked and while a delete is in flight, so the set
    // being deleted cannot change under the request.
    val canSelect = !selectionLocked.value && !isDeleting.value
    val currentLoadError = loadError.value
    // Remembered without keys, so the lambda keeps the state holders from the first composition
    // and reads their values only when it is called.
    val onToggleSelection: (Long) -> Unit = remember {
        { documentId: Long ->
            dayDayHomeContentToggleSelection(selectionLocked, isDeleting, selectedDocumentIds, documentId)
        }
    }
    val onRefresh: () -> Unit = remember {
        {
            // Pull-to-refresh is ignored while selecting documents.
            if (!isSelectionMode.value) {
                dayDayHomeContentRefreshDocuments(
                    documents, isLoading, isRefreshing, isLoadingMore, page, hasMore, nextRawOffset,
                    errorMessage, nextCursor, redirectCursor, totalCount, query, loadError
                )
            }
        }
    }
    val onRetry: () -> Unit = remember {
        {
            // The last argument is whether the list already holds items when Retry is pressed,
            // read at that moment.
            dayDayHomeContentLoadFirstPage(
                documents, isLoading, isRefreshing, isLoadingMore, page, hasMore, nextRawOffset,
                errorMessage, nextCursor, redirectCursor, totalCount, query, loadError,
                documents.isNotEmpty()
            )
        }
    }
    val onLoadMore: () -> Unit = remember {
        {
            dayDayHomeContentLoadMore(
                isLoading, isRefreshing, isLoadingMore, hasMore, page, nextCursor, nextRawOffset,
                loadError, documents
            )
        }
    }
    // Keyed on the activity so a new activity instance gets a lambda that starts from it, not from
    // a stale one.
    val onDocumentClick: (Long) -> Unit = remember(context) {
        { documentId: Long ->
            context.startActivity(
                Intent(context, DocumentActivity::class.java)
                    .putExtra("documentId", documentId)
            )
        }
    }
    DiaryList(
        documents,
        loadingFirstPage,
        refreshing,
        loadingMore,
        canLoadMore,
        currentErrorMessage,
        currentCursor,
        contentPadding,
        scrollBehavior,
        sessionReady,
        currentSelectionMode,
        currentSelected,
        canSelect,
        currentLoadError,
        onToggleSelection,
        onRefresh,
        onRetry,
        onLoadMore,
        onDocumentClick
    )
    // The dialog exists only while pendingDeleteIds is non-empty; clearing that list is what
    // closes it.
    if (pendingDeleteIds.value.isNotEmpty()) {
        val deleteCount = pendingDeleteIds.value.size
        val deleting = isDeleting.value
        val onDismiss: () -> Unit = remember {
            {
                // Dismissal is ignored during a delete, so the dialog stays up until the success
                // or failure handler runs.
                if (!isDeleting.value) {
                    pendingDeleteIds.value = emptyList()
                }
            }
        }
        // pendingDeleteIds is read when Confirm is pressed, not when the lambda was remembered.
        val onConfirm: () -> Unit = remember(context) {
            {
                // Set before the request starts so dismissal and selection are already blocked
                // while it runs.
                isDeleting.value = true
                HuaweiCloudRepository.deleteDiaries(
                    pendingDeleteIds.value,
                    {
                        handleCloudDeleteSuccess(
                            context, isDeleting, selectedCount, selectionLocked, isSelectionMode,
                            selectedDocumentIds, pendingDeleteIds, documents, isLoading, isRefreshing,
                            isLoadingMore, page, hasMore, nextRawOffset, errorMessage, nextCursor,
                            redirectCursor, totalCount, query, loadError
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

/**
 * Success path: end the delete, leave selection mode, reload the list from the first page, then
 * tell the user.
 */
private fun handleCloudDeleteSuccess(
    context: ComponentActivity,
    isDeleting: MutableState<Boolean>,
    selectedCount: MutableIntState,
    selectionLocked: MutableState<Boolean>,
    isSelectionMode: MutableState<Boolean>,
    selectedDocumentIds: MutableState<Set<Long>>,
    pendingDeleteIds: MutableState<List<Long>>,
    documents: SnapshotStateList<Long>,
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    page: MutableIntState,
    hasMore: MutableState<Boolean>,
    nextRawOffset: MutableIntState,
    errorMessage: MutableState<String>,
    nextCursor: MutableState<String>,
    redirectCursor: MutableState<Boolean>,
    totalCount: MutableIntState,
    query: MutableState<String>,
    loadError: MutableState<Boolean>
) {
    // Cleared before cancelling selection, which receives isDeleting and runs with no delete
    // marked as running.
    isDeleting.value = false
    dayDayHomeContentCancelSelection(
        isDeleting,
        selectedCount,
        selectionLocked,
        isSelectionMode,
        selectedDocumentIds,
        pendingDeleteIds
    )
    dayDayHomeContentLoadFirstPage(
        documents, isLoading, isRefreshing, isLoadingMore, page, hasMore, nextRawOffset,
        errorMessage, nextCursor, redirectCursor, totalCount, query, loadError,
        false, true
    )
    Toast.makeText(context, "已删除所选笔记", Toast.LENGTH_SHORT).show()
}

private fun handleCloudDeleteFailure(
    context: ComponentActivity,
    isDeleting: MutableState<Boolean>,
    pendingDeleteIds: MutableState<List<Long>>
) {
    isDeleting.value = false
    // Clearing the pending ids closes the dialog; the current selection is left as it is.
    pendingDeleteIds.value = emptyList()
    Toast.makeText(context, "删除失败，请刷新后重试", Toast.LENGTH_LONG).show()
}
