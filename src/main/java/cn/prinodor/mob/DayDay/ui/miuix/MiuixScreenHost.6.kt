package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.HorizontalDivider
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.overlay.OverlayDialog

private val MiuixRowHorizontalPadding = 16.dp

private const val MiuixDeleteAccountCountdownSeconds = 5

private fun LazyListScope.accountSection(
    accountSummary: String,
    onAccountClick: Runnable?,
    wechatSummary: String,
    onWechatClick: Runnable?,
    qqSummary: String,
    onQqClick: Runnable?,
    weiboSummary: String,
    onWeiboClick: Runnable?,
    fingerprintAction: MiuixBooleanAction,
    deleteDialogVisible: MutableState<Boolean>,
    fingerprintState: MutableState<Boolean>
) {
    item {
        MiuixGroupCard {
            MiuixActionRow(
                title = "账号",
                summary = accountSummary,
                onClick = onAccountClick?.let { callback -> { callback.run() } }
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            MiuixActionRow(
                title = "微信",
                summary = wechatSummary,
                onClick = onWechatClick?.let { callback -> { callback.run() } }
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            MiuixActionRow(
                title = "QQ",
                summary = qqSummary,
                onClick = onQqClick?.let { callback -> { callback.run() } }
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            MiuixActionRow(
                title = "微博",
                summary = weiboSummary,
                onClick = onWeiboClick?.let { callback -> { callback.run() } }
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            MiuixToggleRow(
                title = "指纹解锁",
                summary = "进入日记前进行身份验证",
                checked = isFingerprintEnabled(fingerprintState),
                onCheckedChange = { checked ->
                    setFingerprintEnabled(fingerprintState, checked)
                    fingerprintAction.invoke(checked)
                }
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            MiuixActionRow(
                title = "账号注销",
                summary = "永久删除账号，无法恢复",
                onClick = { setDeleteDialogVisible(deleteDialogVisible, true) }
            )
        }
    }
}

private fun LazyListScope.personalizationSection(
    privacyProtocolAction: Runnable,
    personalizationAction: MiuixBooleanAction,
    personalizationState: MutableState<Boolean>
) {
    item {
        MiuixGroupCard {
            MiuixActionRow(
                title = "隐私协议",
                onClick = privacyProtocolAction::run
            )
            HorizontalDivider(modifier = Modifier.padding(start = MiuixRowHorizontalPadding))
            MiuixToggleRow(
                title = "个性化推荐",
                summary = "根据使用情况优化内容推荐",
                checked = isPersonalizedRecommendationEnabled(personalizationState),
                onCheckedChange = { checked ->
                    setPersonalizedRecommendationEnabled(personalizationState, checked)
                    personalizationAction.invoke(checked)
                }
            )
        }
    }
}

@Composable
private fun MiuixDeleteAccountDialog(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    // Keyed on visible, so every open or close of the dialog starts from a fresh counter rather
    // than a leftover value.
    var remainingSeconds = rememberSaveable(visible) {
        mutableIntStateOf(MiuixDeleteAccountCountdownSeconds)
    }

    // Restarts whenever visible changes; leaving the composition or hiding the dialog cancels a
    // running countdown.
    LaunchedEffect(visible) {
        if (!visible) {
            remainingSeconds.intValue = MiuixDeleteAccountCountdownSeconds
            return@LaunchedEffect
        }
        // Set again here so each opening always waits the full 5 seconds, even if a restored state
        // held fewer.
        remainingSeconds.intValue = MiuixDeleteAccountCountdownSeconds
        // Counts 5, 4, 3, 2, 1, then 0 after about five seconds; the loop stops at zero and never
        // goes negative.
        while (remainingSeconds.intValue > 0) {
            delay(1_000L)
            remainingSeconds.intValue -= 1
        }
    }

    OverlayDialog(
        show = visible,
        title = "确认永久注销账号？",
        summary = "将删除当前账号。云端历史日记不会自动删除。",
        onDismissRequest = onDismissRequest
    ) {
        MiuixDeleteAccountDialogContent(
            onDismiss = onDismissRequest,
            onConfirm = onConfirm,
            remainingSeconds = remainingSeconds
        )
    }
}

@Composable
private fun MiuixDeleteAccountDialogContent(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    remainingSeconds: MutableIntState
) {
    val remaining = remainingSeconds.intValue
    // Confirm stays disabled until the countdown reaches zero, so the label reads "5s 后确认" down to
    // "1s 后确认" and then "确认".
    val confirmEnabled = remaining <= 0
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        TextButton(
            text = "取消",
            modifier = Modifier.weight(1f),
            onClick = onDismiss
        )
        TextButton(
            text = if (confirmEnabled) "确认" else "${remaining}s 后确认",
            modifier = Modifier.weight(1f),
            colors = ButtonDefaults.textButtonColorsPrimary(),
            enabled = confirmEnabled,
            onClick = onConfirm
        )
    }
}

private fun onDeleteAccountConfirmed(
    onDeleteAccount: Runnable,
    deleteDialogVisible: MutableState<Boolean>
) {
    // Hides the dialog before running the deletion callback, so it is already closed whatever that
    // callback does.
    setDeleteDialogVisible(deleteDialogVisible, false)
    onDeleteAccount.run()
}
