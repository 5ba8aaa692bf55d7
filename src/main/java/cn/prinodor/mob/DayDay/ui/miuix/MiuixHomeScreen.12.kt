package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onInterceptKeyBeforeSoftKeyboard
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TextField
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * These setters only assign the given value. Indexes, counts and sets are stored without any range
 * or duplicate check.
 */
private fun setHomeLong(state: MutableState<Long?>, value: Long?) { state.value = value }

private fun setHomeIndex(state: MutableIntState, value: Int) { state.intValue = value }

private fun setHomeCount(state: MutableIntState, value: Int) { state.intValue = value }

private fun setHomeTitle(state: MutableState<String>, value: String) { state.value = value }

private fun setHomeSubtitle(state: MutableState<String>, value: String) { state.value = value }

private fun setHomeText(state: MutableState<String>, value: String) { state.value = value }

private fun setHomeSelection(state: MutableState<Set<Long>>, value: Set<Long>) { state.value = value }

private fun setHomeFilter(state: MutableIntState, value: Int) { state.intValue = value }

private fun setHomeIds(state: MutableState<List<Long>>, value: List<Long>) { state.value = value }

private fun setHomeMode(state: MutableIntState, value: Int) { state.intValue = value }

/**
 * Reading the value during composition subscribes the caller, so it recomposes when the flag
 * changes.
 */
private fun isDiaryListVisible(flag: State<Boolean>): Boolean { return flag.value }

private fun setDeleteDialogIndex(state: MutableIntState, value: Int) { state.intValue = value }

private fun setDiarySearchResults(state: MutableState<List<HuaweiDiary>>, value: List<HuaweiDiary>) { state.value = value }

private fun setDiarySearchCount(state: MutableIntState, value: Int) { state.intValue = value }

@Composable
private fun DiarySearchItem(
    diary: HuaweiDiary,
    onClick: (HuaweiDiary) -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        // Clickable comes before padding, so the 12dp padding is part of the tap target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick(diary) }
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The size is set before clip, so the 72x54 (4:3) thumb is cut to rounded corners.
            DiaryThumb(
                diary = diary,
                modifier = Modifier
                    .size(width = 72.dp, height = 54.dp)
                    .clip(RoundedCornerShape(6.dp)),
            )
            Column(modifier = Modifier.padding(start = 12.dp)) {
                Text(diary.title, fontSize = 16.sp, maxLines = 1)
                Spacer(Modifier.height(4.dp))
                Text(
                    text = diarySubtitle(diary),
                    fontSize = 13.sp,
                    color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                )
            }
        }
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
    // Padding is applied to the box, so the centred messages stay clear of the caller's bars.
    Box(Modifier.fillMaxSize().padding(padding)) {
        // A blank or whitespace-only query shows nothing at all, not even the "not found" message.
        if (query.isBlank()) return@Box
        // Order matters here. A running search hides an earlier failure, and "not found" shows
        // only when the search is neither running nor failed. An empty list during a search shows
        // the progress text.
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
                // Keys are diary ids, so each item's state follows its diary when the results
                // change. Compose throws on duplicate keys, so ids must be unique within one
                // result list.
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
    // Only the top system-bar inset is applied, so the bar sits below the status bar.
    Row(
        Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .weight(1f)
                .focusRequester(focusRequester)
                // Back leaves the search before the soft keyboard consumes the key
                .onInterceptKeyBeforeSoftKeyboard { event ->
                    if (event.key == Key.Back && event.type == KeyEventType.KeyUp) {
                        // This acts only on key-up, so one press cancels once. The matching
                        // key-down returns false and passes on.
                        onCancel()
                        // Returning true consumes the key so it is not handled again elsewhere.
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
        // Cancel hides the keyboard itself before leaving. The Back path calls onCancel without
        // hiding it.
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
                contentColor = MiuixTheme.colorScheme.primary,
                disabledContentColor = MiuixTheme.colorScheme.primary.copy(alpha = 0.38f),
            ),
        )
    }
}
