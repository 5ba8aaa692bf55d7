package cn.prinodor.mob.DayDay.ui.miuix

import android.content.Intent
import android.content.SharedPreferences
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.prinodor.mob.DayDay.ui.activity.DocumentActivity
import cn.prinodor.mob.DayDay.ui.activity.SettingActivity
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.FloatingActionButton
import top.yukonga.miuix.kmp.basic.HorizontalDivider
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.ScrollBehavior
import top.yukonga.miuix.kmp.basic.SmallTopAppBar
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.theme.MiuixTheme

// Top bar of the home screen: a selection toolbar while selecting, otherwise the collapsing diary bar
@Composable
internal fun HomeTopBar(
    behavior: ScrollBehavior,
    preferences: SharedPreferences,
    activity: ComponentActivity,
    selectMode: MutableState<Boolean>,
    selectedIds: MutableState<Set<Long>>,
    isDeleting: MutableState<Boolean>,
    scanPos: MutableIntState,
    selectingAll: MutableState<Boolean>,
    selectAllState: MutableState<*>,
    diaryCount: MutableState<Long?>,
    countUnavailable: MutableState<Boolean>,
    showSearch: MutableState<*>,
    searchKeyword: MutableState<*>,
    gridMode: MutableState<Boolean>,
    creationMode: MutableState<Boolean>,
) {
    // Cancel is disabled during a delete, and select-all is disabled while it is running or a
    // delete is underway, which stops a second scan from starting.
    if (selectMode.value) {
        SmallTopAppBar(
            title = if (selectedIds.value.isEmpty()) "选择项目"
                    else "已选择 ${selectedIds.value.size} 项",
            navigationIcon = {
                PlainToolbarButton(
                    "取消",
                    !isDeleting.value,
                    { cancelSelection(isDeleting, scanPos, selectingAll, selectMode, selectedIds, selectAllState) }
                )
            },
            actions = {
                PlainToolbarButton(
                    if (selectingAll.value) "全选中…" else "全选",
                    !selectingAll.value && !isDeleting.value,
                    { selectAll(selectingAll, isDeleting, scanPos, selectedIds, activity) }
                )
            }
        )
    } else {
        val count = diaryCount.value
        // A known count wins even if the unavailable flag is set. Otherwise the flag picks between
        // "unavailable" and "still counting".
        val title = if (count != null) {
            "${count}篇笔记"
        } else if (countUnavailable.value) {
            "数量暂不可用"
        } else {
            "正在统计…"
        }
        DiaryCollapsingTopBar(
            title,
            behavior,
            { startSearch(showSearch, searchKeyword) },
            gridMode.value,
            creationMode.value,
            {
                // Entering select mode always starts from an empty selection, so ids from an
                // earlier session are not carried over.
                selectMode.value = true
                selectedIds.value = emptySet()
            },
            {
                // The flag is flipped first and the new value is then saved under "grid", so the
                // stored value matches what is shown. apply() writes in the background.
                gridMode.value = !gridMode.value
                preferences.edit().putBoolean("grid", gridMode.value).apply()
            },
            {
                activity.startActivity(Intent(activity, SettingActivity::class.java))
            },
            { enabled ->
                creationMode.value = enabled
                // Saved under "creation" so the mode survives a restart.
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
            // Delete is offered only with a non-empty selection, no select-all scan running and no
            // delete underway, so a partly built or in-flight set can't be submitted.
            val canDelete = selectedIds.value.isNotEmpty() &&
                !selectingAll.value &&
                !isDeleting.value
            // The click only stores a list snapshot of the selected ids as pending; later changes
            // to the selection don't alter that list.
            Button(
                onClick = { pendingDeleteIds.value = selectedIds.value.toList() },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(12.dp),
                enabled = canDelete,
                colors = ButtonDefaults.buttonColors(
                    textColor = MiuixTheme.colorScheme.error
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
    // The create button exists only outside select mode.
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
