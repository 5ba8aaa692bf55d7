/*
 * Draws the diary editor's top bar: a back button at the start, undo and redo in the centre, and
 * an overflow menu plus an optional save button at the end. Each control reads the
 * DiaryEditorController on every recomposition. Back, undo, redo, more and save are all disabled
 * while the controller is busy. Undo and redo call the controller directly, while back, save and
 * delete are passed to the caller's callbacks. The only local state is whether the overflow popup
 * is open.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.DropdownImpl
import top.yukonga.miuix.kmp.basic.HorizontalDivider
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.IconButton
import top.yukonga.miuix.kmp.basic.ListPopupColumn
import top.yukonga.miuix.kmp.basic.PopupPositionProvider
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.icon.MiuixIcons
import top.yukonga.miuix.kmp.icon.extended.Back
import top.yukonga.miuix.kmp.icon.extended.MoreCircle
import top.yukonga.miuix.kmp.icon.extended.Redo
import top.yukonga.miuix.kmp.icon.extended.Undo
import top.yukonga.miuix.kmp.overlay.OverlayListPopup
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * The scrolled flag comes from the caller and only controls the bottom divider.
 */
@Composable
internal fun DiaryEditorToolbar(
    controller: DiaryEditorController,
    scrolled: Boolean,
    onBack: () -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit
) {
    // Uses remember rather than rememberSaveable, so an open menu closes again after a
    // configuration change. It is reset to false on dismiss and when delete is picked.
    var menuExpanded by remember { mutableStateOf(false) }
    // Used to turn one pixel into dp, so the divider is always one physical pixel thick. At
    // density 3 that is about 0.33dp.
    val density = LocalDensity.current

    // The background comes before the inset padding, so the surface colour also fills the area
    // behind the status bar. The 52dp height comes after the padding, so the total height is the
    // status bar inset plus 52dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MiuixTheme.colorScheme.surface)
            .windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top))
            .height(52.dp)
    ) {
        // Each child is aligned inside the Box on its own, so the centre row stays centred no
        // matter how wide the start and end groups are.
        Box(modifier = Modifier.align(Alignment.CenterStart).padding(start = 16.dp)) {
            IconButton(onClick = onBack, modifier = Modifier.size(44.dp), enabled = !controller.busy) {
                Icon(MiuixIcons.Back, "返回", tint = DiaryDayTheme.colors.control)
            }
        }

        Row(modifier = Modifier.align(Alignment.Center), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            IconButton(onClick = controller::undo, modifier = Modifier.size(44.dp), enabled = controller.canUndo && !controller.busy) {
                // The tint is set explicitly, so the alpha repeats the enabled condition by hand
                // and dims the icon to 30% when disabled. Keep both conditions the same.
                Icon(MiuixIcons.Undo, "撤销", Modifier.size(24.dp), MiuixTheme.colorScheme.onSurface.copy(if (controller.canUndo && !controller.busy) 1f else 0.3f))
            }
            IconButton(onClick = controller::redo, modifier = Modifier.size(44.dp), enabled = controller.canRedo && !controller.busy) {
                Icon(MiuixIcons.Redo, "重做", Modifier.size(24.dp), MiuixTheme.colorScheme.onSurface.copy(if (controller.canRedo && !controller.busy) 1f else 0.3f))
            }
        }

        Row(modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Box {
                // Needs ready as well as not busy, like the save button. The popup can only be
                // opened from here.
                IconButton(onClick = { menuExpanded = true }, modifier = Modifier.size(44.dp), enabled = controller.ready && !controller.busy) {
                    Icon(MiuixIcons.MoreCircle, "更多", tint = DiaryDayTheme.colors.control)
                }
                // Visibility is bound to menuExpanded, and the popup is aligned to the top end of
                // this inner Box.
                OverlayListPopup(
                    show = menuExpanded,
                    alignment = PopupPositionProvider.Align.TopEnd,
                    onDismissRequest = { menuExpanded = false }
                ) {
                    ListPopupColumn {
                        // A one-item list. The menu is closed before onDelete runs, so it is
                        // hidden whatever the callback does next.
                        DropdownImpl(text = "删除", optionSize = 1, isSelected = false, index = 0, onSelectedIndexChange = { menuExpanded = false; onDelete() })
                    }
                }
            }
            // Save is only composed in editing mode. Outside editing mode the end row holds only
            // the overflow button.
            if (controller.editing) {
                TextButton(
                    text = "保存",
                    onClick = onSave,
                    enabled = controller.ready && !controller.busy,
                    colors = ButtonDefaults.textButtonColors(
                        color = Color.Transparent,
                        disabledColor = Color.Transparent,
                        textColor = MiuixTheme.colorScheme.primary
                    ),
                    insideMargin = PaddingValues(8.dp, 13.dp)
                )
            }
        }

        // Drawn over the bottom edge of the bar, and only once the content below has scrolled.
        if (scrolled) {
            HorizontalDivider(modifier = Modifier.align(Alignment.BottomCenter), thickness = with(density) { 1f.toDp() }, color = MiuixTheme.colorScheme.dividerLine)
        }
    }
}
