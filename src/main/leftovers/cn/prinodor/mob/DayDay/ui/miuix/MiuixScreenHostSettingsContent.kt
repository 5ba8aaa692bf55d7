/*
 * Lays out the settings list of the miuix UI and its delete-account dialog in one private
 * composable. The list is a LazyColumn of titled groups whose rows are drawn by other composables
 * of this package. SettingsContent only routes the caller's values, callbacks and MutableState
 * holders to them. The dialog's visibility lives in showDeleteAccountDialog, which the caller owns
 * and which is also passed to the general rows.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.HorizontalDivider
import top.yukonga.miuix.kmp.basic.SmallTitle
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme

internal object MiuixScreenHost {
    // Content of the settings screen: the list of setting groups plus the delete-account dialog.
    @Composable
    private fun SettingsContent(
        avatarUrl: String,
        nickname: String,
        userId: String,
        rowValue1: String,
        onRow1Click: Runnable,
        rowValue2: String,
        onRow2Click: Runnable,
        rowValue3: String,
        onRow3Click: Runnable,
        rowValue4: String,
        onRow4Click: Runnable,
        onBlackWhiteChange: MiuixBooleanAction,
        showDeleteAccountDialog: MutableState<Boolean>,
        onExtraClick: Runnable,
        onResetStartDateChange: MiuixBooleanAction,
        onFeedbackClick: Runnable,
        onDeleteAccountClick: Runnable,
        onConfirmDeleteAccount: Runnable,
        generalGroupState: MutableState<Boolean>,
        extraGroupState: MutableState<Boolean>,
        contentPadding: PaddingValues,
    ) {
        // The caller's contentPadding is applied as outer padding of the list. Inside it, the
        // list's own 16 dp horizontal and 12 dp vertical padding and its 12 dp spacing separate
        // the items.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                SmallTitle(text = "账号")
            }
            item {
                MiuixActionGroup {
                    AccountInfoRows(
                        nickname = nickname,
                        userId = userId,
                        avatarUrl = avatarUrl,
                    )
                }
            }
            item {
                SmallTitle(text = "外观")
            }
            item {
                MiuixActionGroup {
                    // Arguments are passed by position, so their order must match
                    // GeneralSettingsRows' parameters: four value-and-click pairs, then the
                    // black-white action, the dialog state and the group state.
                    GeneralSettingsRows(
                        rowValue1,
                        onRow1Click,
                        rowValue2,
                        onRow2Click,
                        rowValue3,
                        onRow3Click,
                        rowValue4,
                        onRow4Click,
                        onBlackWhiteChange,
                        showDeleteAccountDialog,
                        generalGroupState,
                    )
                }
            }
            item {
                SmallTitle(text = "功能")
            }
            item {
                MiuixActionGroup {
                    ExtraSettingsRows(onExtraClick, onResetStartDateChange, extraGroupState)
                }
            }
            item {
                MiuixActionGroup {
                    MiuixActionRow(
                        title = "投诉建议",
                        onClick = onFeedbackClick::run,
                    )
                }
            }
            item {
                // This card only calls onDeleteAccountClick and does not open the dialog itself.
                // The dialog shows only when showDeleteAccountDialog becomes true.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    insideMargin = PaddingValues(horizontal = 16.dp, vertical = 18.dp),
                    onClick = onDeleteAccountClick::run,
                ) {
                    Text(
                        text = "注销用户",
                        color = MiuixTheme.colorScheme.error,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }

        // Delete-account confirmation dialog
        val showDeleteDialog = showDeleteAccountDialog.value
        // Reading the state's value just above makes this composable recompose when the dialog
        // flag changes. The lambdas are remembered with the state holder, and for confirm also the
        // callback, as keys. The dialog therefore gets the same instances across recompositions,
        // and new ones only if those objects change.
        val dismissDeleteDialog = remember(showDeleteAccountDialog) { { showDeleteAccountDialog.value = false } }
        val confirmDeleteDialog = remember(showDeleteAccountDialog, onConfirmDeleteAccount) {
            {
                // The flag is cleared before the confirm callback runs, so the dialog is already
                // hidden by the time onConfirmDeleteAccount does its work.
                showDeleteAccountDialog.value = false
                onConfirmDeleteAccount.run()
            }
        }
        MiuixDeleteAccountDialog(
            showDeleteDialog,
            dismissDeleteDialog,
            confirmDeleteDialog
        )
    }
}
