/*
 * Renders a diary list as a lazy vertical grid with a vertical scroll bar laid over it. The public
 * composable builds the grid and the scroll bar around one shared LazyGridState. It hands the item
 * content to a private LazyGridScope extension, which uses the loading, error and list flags to
 * choose the status rows, the diary rows and the footer. All state comes from the caller, and
 * clicks, retries and selection toggles go back out through the passed callbacks.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.prinodor.mob.DayDay.R
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary
import top.yukonga.miuix.kmp.basic.ScrollBarDefaults
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.VerticalScrollBar
import top.yukonga.miuix.kmp.basic.rememberScrollBarAdapter
import top.yukonga.miuix.kmp.theme.MiuixTheme

// Diary list grid with its scroll bar, and the grid items (loading, error, empty, rows, footer).
@Composable
@Suppress("LongParameterList")
fun diaryListContent(
    isWide: Boolean,
    gridState: LazyGridState,
    isLoading: Boolean,
    errorMessage: String?,
    onRetry: () -> Unit,
    diaries: List<HuaweiDiary>,
    onDiaryClick: (HuaweiDiary) -> Unit,
    hasMore: Boolean,
    selectedIds: Set<String>,
    isSelectionMode: Boolean,
    onSelectionChange: (String) -> Unit,
    showPreviewRow: Boolean,
    showMenu: Boolean,
    emptyMessage: String?,
    isReadOnly: Boolean,
) {
    // The Box stacks its children, so the scroll bar, declared after the grid, is drawn over the
    // grid's right edge instead of taking up layout space.
    Box(modifier = Modifier.fillMaxSize()) {
        // Wide layouts get two columns and narrow ones get one; the 10.dp spacing applies between
        // columns and between rows.
        LazyVerticalGrid(
            columns = GridCells.Fixed(if (isWide) 2 else 1),
            modifier = Modifier.fillMaxSize(),
            state = gridState,
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Only the grid items are built here; which of them appear depends entirely on the
            // flags passed through.
            diaryListItems(
                isLoading = isLoading,
                errorMessage = errorMessage,
                onRetry = onRetry,
                diaries = diaries,
                onDiaryClick = onDiaryClick,
                isWide = isWide,
                hasMore = hasMore,
                selectedIds = selectedIds,
                isSelectionMode = isSelectionMode,
                onSelectionChange = onSelectionChange,
                showPreviewRow = showPreviewRow,
                showMenu = showMenu,
                emptyMessage = emptyMessage,
                isReadOnly = isReadOnly
            )
        }
        // The adapter reads the same gridState as the grid, so the thumb follows the grid's scroll
        // position.
        val scrollBarAdapter = rememberScrollBarAdapter(scrollState = gridState)
        // Setting the corner radius to half the thickness gives the thumb fully rounded ends.
        VerticalScrollBar(
            adapter = scrollBarAdapter,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight(),
            contentPadding = PaddingValues(
                top = dimensionResource(R.dimen.diary_scrollbar_top_inset),
                bottom = dimensionResource(R.dimen.diary_scrollbar_bottom_inset)
            ),
            colors = ScrollBarDefaults.scrollBarColors(
                thumbColor = colorResource(R.color.diary_scrollbar_thumb),
                trackColor = Color.Transparent
            ),
            thickness = dimensionResource(R.dimen.diary_scrollbar_width),
            cornerRadius = (dimensionResource(R.dimen.diary_scrollbar_width) / 2),
            endSpace = dimensionResource(R.dimen.diary_scrollbar_end_inset)
        )
    }
}

/**
 * Emits, in order, the optional loading row, error row and empty hint, then one row per diary and
 * at most one footer. Every status and footer row spans maxLineSpan, so it fills the full width in
 * both one- and two-column layouts.
 */
private fun LazyGridScope.diaryListItems(
    isLoading: Boolean,
    errorMessage: String?,
    onRetry: () -> Unit,
    diaries: List<HuaweiDiary>,
    onDiaryClick: (HuaweiDiary) -> Unit,
    isWide: Boolean,
    hasMore: Boolean,
    selectedIds: Set<String>,
    isSelectionMode: Boolean,
    onSelectionChange: (String) -> Unit,
    showPreviewRow: Boolean,
    showMenu: Boolean,
    emptyMessage: String?,
    isReadOnly: Boolean
) {
    // Loading and error are checked separately, so both rows can appear together.
    if (isLoading) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            MiuixFullscreenCircularProgress()
        }
    }
    // The retry row is shown whenever an error message is set, even while diaries are already
    // listed.
    if (errorMessage != null) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            MiuixActionRow(
                text = errorMessage,
                actionLabel = "\u70b9\u51fb\u91cd\u65b0\u5c1d\u8bd5",
                onAction = onRetry
            )
        }
    }
    // The empty hint appears only when the list is empty and nothing else explains why: not
    // loading and no error.
    if (!isLoading && errorMessage == null && diaries.isEmpty()) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            MiuixEmptyHint()
        }
    }
    // Keys are diary ids, so each id must be unique in the list; otherwise the lazy grid rejects
    // the duplicate key.
    items(count = diaries.size, key = { index -> diaries[index].id }) { index ->
        diaryListRow(
            index = index,
            diaries = diaries,
            onDiaryClick = onDiaryClick,
            isWide = isWide,
            hasMore = hasMore,
            selectedIds = selectedIds,
            isSelectionMode = isSelectionMode,
            onSelectionChange = onSelectionChange,
            showPreviewRow = showPreviewRow
        )
    }
    // The footer is shown only under a non-empty list, and the checks pick at most one footer.
    if (diaries.isNotEmpty()) {
        // hasMore takes priority. For example, with diaries present, hasMore false and
        // emptyMessage set, the message text is shown and the trash notice is skipped even when
        // the list is not read-only.
        if (hasMore) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                MiuixLoadMoreRow()
            }
        } else if (emptyMessage != null) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    text = emptyMessage,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        } else if (!isReadOnly) {
            // This is reached only when there are no more pages, no emptyMessage and the list is
            // editable.
            item(span = { GridItemSpan(maxLineSpan) }) {
                MiuixTrashAutoDeleteNotice()
            }
        }
    }
}
