package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.basic.DropdownImpl
import top.yukonga.miuix.kmp.basic.HorizontalDivider
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.IconButton
import top.yukonga.miuix.kmp.basic.ListPopupColumn
import top.yukonga.miuix.kmp.basic.PopupPositionProvider
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.overlay.OverlayListPopup
import top.yukonga.miuix.kmp.theme.MiuixTheme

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
    val expandedHeight = 92.dp
    val collapsedHeight = 52.dp
    // Clamped so every size below stays between its collapsed and expanded value, even if the
    // fraction strays outside 0..1.
    val progress = scrollBehavior.state.collapsedFraction.coerceIn(0f, 1f)
    val expandProgress = 1f - progress
    // Ranges from 144dp when fully expanded (52 + 92) down to 52dp when collapsed.
    val rowHeight = collapsedHeight + expandedHeight * expandProgress
    // Shrinks from 38sp expanded to 20sp collapsed.
    val titleSize = (18f * expandProgress + 20f).sp
    // Lifts the title from 38dp above the bottom when expanded to 12dp when collapsed, clearing
    // the count line under it.
    val titleBottom = (expandProgress * 26f + 12f).dp
    val subtitleAlpha = expandProgress

    // Runs after every composition so the scroll state may collapse by exactly the 92dp the bar
    // shrinks; it tracks density changes too.
    SideEffect {
        scrollBehavior.state.heightOffsetLimit = -with(density) {
            expandedHeight.toPx()
        }
    }

    // The inset padding is applied before the height, so the bar is the status-bar inset plus
    // rowHeight tall.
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
        // Pinned to the top at the collapsed height so the buttons keep their place while the bar
        // collapses.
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
                Icon(Symbole.DrawCroutesFilled, contentDescription = "搜索", tint = MiuixTheme.colorScheme.onSurface)
            }
            Box(modifier = Modifier) {
                IconButton(
                    onClick = { showPopup.value = true },
                    modifier = Modifier.size(44.dp),
                ) {
                    Icon(Symbole.ChevronTextDown, contentDescription = "更多", tint = MiuixTheme.colorScheme.onSurface)
                }
                OverlayListPopup(
                    show = showPopup.value,
                    alignment = PopupPositionProvider.Align.TopEnd,
                    onDismissRequest = { showPopup.value = false },
                ) {
                    ListPopupColumn {
                        // The order here must match the index checks for the divider, the
                        // selection and the click handling below.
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
                            // Only the two sort entries can show as selected, and exactly one of
                            // them always does.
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
        // Tested against 0.999 rather than 1 so a fraction that stops just short of 1 still shows
        // the divider once the bar is collapsed.
        if (progress >= 0.999f) {
            HorizontalDivider(
                modifier = Modifier.align(Alignment.BottomCenter),
                thickness = with(density) { 1f.toDp() },
                color = MiuixTheme.colorScheme.dividerLine,
            )
        }
    }
}
