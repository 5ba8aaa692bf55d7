/*
 * Holds ready-made composable lambdas for a home screen: the content of a delete button, the add,
 * search and more icons, a search field's leading icon, and grid items for the first load, an
 * empty list, loading more and the end of the list. Each lambda's receiver type limits where it
 * can be used. RowScope content goes inside a Row, such as a button's content slot.
 * LazyGridItemScope content can only be emitted as a lazy grid item. Icons and secondary text take
 * their color from MiuixTheme, so they follow the active color scheme.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.extended.Add
import top.yukonga.miuix.kmp.icon.extended.Delete
import top.yukonga.miuix.kmp.icon.extended.More
import top.yukonga.miuix.kmp.icon.extended.Search
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * Every member is a val on an object, so each lambda is created once, when the object is first
 * accessed. Every caller then gets the same instance instead of building a new lambda on each
 * recomposition.
 */
internal object MiuixHomeScreenKt {
    // 删除按钮内容
    val DeleteButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = MiuixIcons.Delete,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
        )
        Text(
            text = "删除",
            modifier = Modifier.padding(start = 8.dp),
        )
    }

    // 新建图标内容
    val AddIconContent: @Composable () -> Unit = {
        Icon(
            imageVector = MiuixIcons.Add,
            contentDescription = "新建日记",
            modifier = Modifier.size(26.dp),
            tint = MiuixTheme.colorScheme.primary,
        )
    }

    // 搜索图标内容
    val SearchIconContent: @Composable () -> Unit = {
        Icon(
            imageVector = MiuixIcons.Search,
            contentDescription = "搜索笔记",
            modifier = Modifier.size(23.dp),
        )
    }

    // 更多图标内容
    val MoreIconContent: @Composable () -> Unit = {
        Icon(
            imageVector = MiuixIcons.More,
            contentDescription = "更多选项",
            modifier = Modifier.size(23.dp),
        )
    }

    // 加载项内容
    val LoadingItemContent: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = "正在加载日记…",
            modifier = Modifier.padding(12.dp),
            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
        )
    }

    // 空状态内容
    val EmptyStateContent: @Composable LazyGridItemScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 72.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title sets its size and weight directly and keeps the default text color. Only
            // the hint below uses onSurfaceVariantSummary, so the hint reads as secondary. The
            // column's spacedBy of 8 dp puts the gap between these two lines, and the top padding
            // of 72 dp moves both lines down from the top of the grid.
            Text("还没有日记", fontSize = 20.sp, fontWeight = FontWeight.Bold)
            // The hint names the lower-right corner as the place to start a new entry, so the text
            // has to change if that control is placed somewhere else.
            Text(
                text = "点击右下角新建今天的第一篇记录",
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
            )
        }
    }

    // 加载更多内容
    val LoadingMoreContent: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = "正在加载更多…",
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
    }

    // 无更多内容
    val NoMoreContent: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = "没有更多日记了",
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }

    // 搜索框图标
    val SearchFieldIconContent: @Composable () -> Unit = {
        Icon(
            imageVector = MiuixIcons.Search,
            contentDescription = null,
            modifier =
                Modifier
                    .padding(start = 16.dp, end = 8.dp)
                    .size(20.dp),
        )
    }
}
