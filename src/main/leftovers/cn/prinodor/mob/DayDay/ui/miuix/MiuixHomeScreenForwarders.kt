/*
 * Thin Compose wrappers keep short names for the home screen pieces and hand every argument
 * straight to the matching DayDayMiuix composable in this package, adding no state or logic.
 * Arguments pass by position, so each wrapper's parameter order has to stay aligned with its
 * target.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary
import top.yukonga.miuix.kmp.basic.ScrollBehavior

/**
 * Only the activity is handed on, and the result of the target call is returned as is.
 */
@Composable
private fun DayDayHomeContent(activity: ComponentActivity) = DayDayMiuixHomeContent(activity)

/**
 * Since arguments go across by position, reordering the parameters on one side alone could swap
 * showSideActions with showContentRangePicker, or one of the five callbacks with another, without
 * a compile error.
 */
@Composable
private fun DiaryCollapsingTopBar(
    title: String,
    scrollBehavior: ScrollBehavior,
    onToggleMulti: () -> Unit,
    showSideActions: Boolean,
    showContentRangePicker: Boolean,
    onDeleteNotesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onSearchClick: () -> Unit,
    onRangeSelected: (String) -> Unit
) = DayDayMiuixHomeTopBar(
    title,
    scrollBehavior,
    onToggleMulti,
    showSideActions,
    showContentRangePicker,
    onDeleteNotesClick,
    onSettingsClick,
    onSearchClick,
    onRangeSelected
)

/**
 * The four loading Booleans sit side by side, so an order mismatch with DayDayMiuixDiaryList would
 * still compile but show the wrong state. Here onDiaryClick receives the whole HuaweiDiary, not an
 * id.
 */
@Composable
private fun DiaryList(
    diaryItems: List<HuaweiDiary>,
    isLoading: Boolean,
    hasLoadedOnce: Boolean,
    isLoadingMore: Boolean,
    hasMoreParameter: Boolean,
    errorMessage: String?,
    hometoken: String,
    contentPadding: PaddingValues,
    scrollBehavior: ScrollBehavior,
    dialogShowing: Boolean,
    isMultiSelectMode: Boolean,
    selectedLocalIds: Set<Long>,
    showPlaceholderRows: Boolean,
    showContentRangePicker: Boolean,
    onDiaryClick: (HuaweiDiary) -> Unit,
    onToggleMulti: () -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onSelectionToggle: (Long) -> Unit
) = DayDayMiuixDiaryList(
    diaryItems,
    isLoading,
    hasLoadedOnce,
    isLoadingMore,
    hasMoreParameter,
    errorMessage,
    hometoken,
    contentPadding,
    scrollBehavior,
    dialogShowing,
    isMultiSelectMode,
    selectedLocalIds,
    showPlaceholderRows,
    showContentRangePicker,
    onDiaryClick,
    onToggleMulti,
    onLoadMore,
    onRetry,
    onSelectionToggle
)

/**
 * isDark defaults to false here, so a caller that omits it gets false whatever default the target
 * declares. Clicks report a Long rather than the diary.
 */
@Composable
private fun DiaryCard(
    diary: HuaweiDiary,
    onClick: (Long) -> Unit,
    modifyFile: Boolean,
    isMultiSelectMode: Boolean,
    isSelected: Boolean,
    fieldGroupShow: Boolean,
    onLongClick: (Long) -> Unit,
    isDark: Boolean = false
) = DayDayMiuixDiaryCard(
    diary,
    onClick,
    modifyFile,
    isMultiSelectMode,
    isSelected,
    fieldGroupShow,
    onLongClick,
    isDark
)

/**
 * The keyword comes in from the caller and edits go back out through onKeywordChange, so the
 * search text is held by the caller.
 */
@Composable
private fun DiarySearchPage(
    activity: ComponentActivity,
    keyword: String,
    onKeywordChange: (String) -> Unit,
    onClose: () -> Unit,
    onDiaryClick: (Long) -> Unit
) = DayDayMiuixDiarySearchPage(
    activity,
    keyword,
    onKeywordChange,
    onClose,
    onDiaryClick
)

/**
 * Public, unlike the other wrappers, so code outside this file can call it; error defaults to
 * null.
 */
@Composable
fun DeleteNotesDialog(
    count: Int,
    isWorking: Boolean,
    onCancel: () -> Unit,
    onConfirmDelete: () -> Unit,
    error: String? = null
) = DayDayMiuixDeleteNotesDialog(
    count,
    isWorking,
    onCancel,
    onConfirmDelete,
    error
)

/**
 * With onClick last, callers can use trailing-lambda syntax; dialogShowing is false unless given.
 */
@Composable
private fun PlainToolbarButton(text: String, dialogShowing: Boolean = false, onClick: () -> Unit) =
    DayDayMiuixPlainToolbarButton(text, dialogShowing, onClick)
