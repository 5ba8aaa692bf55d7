/*
 * Renders a demo page that drives four SDKs from one Compose screen: ShareSDK authorization and
 * sharing, MobPush ID lookups, FlyVerify pre-verification that leads to a login activity, and
 * SMSSDK verification codes. Each SDK callback is moved to the UI thread and passed to one local
 * showResult, which stores the text in resultInfo and opens a single shared result dialog. Sharing
 * takes two steps: a row click stores the chosen example and the current platform list as pending
 * state, the target dialog edits the pending target, and confirm clears that state before calling
 * startShareSdkAction. The SMS handler is registered for the lifetime of the composition and
 * removed on dispose.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.fly.verify.FlyVerify
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.common.exception.VerifyException
import cn.fly.verify.pure.entity.PreVerifyResult
import cn.fly.verify.pure.entity.UiElement
import cn.prinodor.mob.DayDay.R
import cn.prinodor.mob.DayDay.ui.activity.MobPushLogActivity
import cn.prinodor.mob.DayDay.ui.activity.SecVerifyLoginActivity
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.blankj.utilcode.util.ClipboardUtils
import com.mob.pushsdk.MobPush
import kotlin.jvm.JvmStatic
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.HorizontalDivider
import top.yukonga.miuix.kmp.basic.SmallTitle
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TextField
import top.yukonga.miuix.kmp.overlay.OverlayDialog
import top.yukonga.miuix.kmp.theme.MiuixTheme

object MobSdkDemoScreen {
    @JvmStatic
    fun show(activity: ComponentActivity) {
        // Window preparation runs before setContent, so it is in place before the page is first
        // composed.
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                MobSdkDemoContent(activity = activity)
            }
        }
    }
}

@Composable
private fun MobSdkDemoContent(activity: ComponentActivity) {
    // Both SMS fields only ever hold digits, because their input filters below strip every other
    // character.
    var smsPhone by remember { mutableStateOf("") }
    var smsCode by remember { mutableStateOf("") }
    // The dialog flag and the three pending values below describe one in-progress share choice.
    // They are set together on a row click and cleared together on dismiss or confirm.
    var showShareTargetsDialog by remember { mutableStateOf(false) }
    var pendingShareType by remember { mutableStateOf<MobShareExample?>(null) }
    var pendingTargets by remember { mutableStateOf<List<MobShareTarget>>(emptyList()) }
    var pendingTarget by remember { mutableStateOf<MobShareTarget?>(null) }
    // The authorization list is read once for the life of this composition, while the quick-share
    // rows re-read the platform list on every click.
    val platforms = remember { shareSdkShareTargets() }
    // Both progress messages and final results write resultInfo, but only showResult opens the
    // dialog. A progress text is therefore seen only if the dialog is already open.
    var resultInfo by remember { mutableStateOf("") }
    var showResultDialog by remember { mutableStateOf(false) }

    // Every SDK callback reaches this helper through runOnUiThread, so the state writes happen on
    // the main thread.
    fun showResult(info: String) {
        resultInfo = info
        showResultDialog = true
    }

    // Keyed on activity, so the handler is registered once and survives recompositions. onDispose
    // unregisters it, which stops SMSSDK from calling into a screen that has left the composition.
    DisposableEffect(activity) {
        val smsHandler = object : EventHandler() {
            override fun afterEvent(event: Int, result: Int, data: Any?) {
                // SMSSDK events are posted to the main thread before they are formatted and shown.
                activity.runOnUiThread {
                    showResult(smsCallbackInfo(event, result, data))
                }
            }
        }
        SMSSDK.registerEventHandler(smsHandler)
        onDispose {
            SMSSDK.unregisterEventHandler(smsHandler)
        }
    }

    MiuixPage("Mob SDK 功能展示", activity::finish) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Text(
                    text = "ShareSDK、MobPush、秒验与短信 SDK 的功能示例",
                    color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                    fontSize = 14.sp,
                )
            }

            item { SmallTitle(text = "ShareSDK 登录授权") }

            item {
                MiuixActionGroup {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // An empty list shows a hint instead of rows. This happens when ShareSDK
                        // returns no platforms or when the lookup throws, since
                        // shareSdkShareTargets turns both into an empty list.
                        if (platforms.isEmpty()) {
                            Text(
                                text = "ShareSDK 未返回可用授权平台",
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                                fontSize = 14.sp,
                            )
                        } else {
                            // Each platform gets one row, with a divider between rows but none
                            // after the last; three platforms give two dividers.
                            platforms.forEachIndexed { index, platform ->
                                MobSocialActionRow(
                                    target = platform,
                                    activity = activity,
                                    onPending = { resultInfo = it },
                                    onResult = ::showResult,
                                )
                                if (index != platforms.lastIndex) {
                                    HorizontalDivider(modifier = Modifier.padding(start = 16.dp))
                                }
                            }
                        }
                    }
                }
            }

            item { SmallTitle(text = "ShareSDK 快速分享") }

            item {
                MiuixActionGroup {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Each example row re-queries the platforms at click time. With none it
                        // reports the problem at once; otherwise it fills the pending state and
                        // opens the target dialog.
                        MobShareExample.entries.forEachIndexed { index, example ->
                            MobShareExampleActionRow(
                                example = example,
                                onClick = {
                                    val targets = shareSdkShareTargets()
                                    if (targets.isEmpty()) {
                                        showResult("ShareSDK 未返回可用分享平台")
                                    } else {
                                        pendingShareType = example
                                        pendingTargets = targets
                                        // Preselecting the first target means the dialog's confirm
                                        // button is enabled as soon as the dialog opens.
                                        pendingTarget = targets.first()
                                        showShareTargetsDialog = true
                                    }
                                },
                            )
                            if (index != MobShareExample.entries.lastIndex) {
                                HorizontalDivider(modifier = Modifier.padding(start = 16.dp))
                            }
                        }
                    }
                }
            }

            item { SmallTitle(text = "MobPush") }

            item {
                MiuixActionGroup {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // The RID and token callbacks are moved to the main thread before
                            // showResult, and the pending text set just before is replaced once a
                            // callback arrives.
                            Button(
                                onClick = {
                                    resultInfo = "正在获取 MobPush RID…"
                                    MobPush.getRegistrationId { rid ->
                                        activity.runOnUiThread {
                                            showResult("MobPush RID 获取成功：\n$rid")
                                        }
                                    }
                                },
                                modifier = Modifier.weight(1f),
                            ) {
                                Text("获取 RID")
                            }
                            Button(
                                onClick = {
                                    resultInfo = "正在获取厂商 Token…"
                                    MobPush.getDeviceToken { token ->
                                        activity.runOnUiThread {
                                            showResult("MobPush 厂商 Token 获取结果：\n$token")
                                        }
                                    }
                                },
                                modifier = Modifier.weight(1f),
                            ) {
                                Text("获取厂商 Token")
                            }
                        }
                        HorizontalDivider(modifier = Modifier.padding(start = 16.dp))
                        // Opens the log page as a separate activity; nothing is reported back to
                        // this screen.
                        TextButton(
                            text = "查看 PushReceiver 日志",
                            onClick = {
                                activity.startActivity(Intent(activity, MobPushLogActivity::class.java))
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 4.dp),
                        )
                    }
                }
            }

            item { SmallTitle(text = "秒验一键登录") }

            item {
                MiuixActionGroup {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Text("预取号后打开项目现有的一键登录页", fontSize = 14.sp)
                        // Pre-verification runs before the login page opens. On success
                        // launchOneClickLogin starts that page; on failure only the result dialog
                        // appears.
                        Button(
                            onClick = {
                                resultInfo = "秒验预取号中…"
                                launchOneClickLogin(activity, ::showResult)
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Text("预取号并打开登录页")
                        }
                    }
                }
            }

            item { SmallTitle(text = "SMSSDK 短信验证码") }

            item {
                MiuixActionGroup {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Input is reduced to its digits and cut to 11. For example, pasting
                        // "123-4567-8901 2" keeps "12345678901".
                        TextField(
                            value = smsPhone,
                            onValueChange = { smsPhone = it.filter { c -> c.isDigit() }.take(11) },
                            modifier = Modifier.fillMaxWidth(),
                            label = "手机号",
                            useLabelAsPlaceholder = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                            singleLine = true,
                        )
                        // The code keeps at most 6 digits. Submitting only requires it to be
                        // non-blank, so any length from 1 to 6 is sent.
                        TextField(
                            value = smsCode,
                            onValueChange = { smsCode = it.filter { c -> c.isDigit() }.take(6) },
                            modifier = Modifier.fillMaxWidth(),
                            label = "验证码",
                            useLabelAsPlaceholder = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                            singleLine = true,
                        )
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // Enabled only at exactly 11 digits. The outcome does not come from
                            // this call; it arrives later through the SMS handler registered in
                            // the DisposableEffect.
                            Button(
                                onClick = {
                                    resultInfo = "正在请求短信验证码…"
                                    SMSSDK.getVerificationCode("86", smsPhone)
                                },
                                modifier = Modifier.weight(1f),
                                enabled = smsPhone.length == 11,
                            ) {
                                Text("获取验证码")
                            }
                            // The submit outcome also comes through the SMS handler, where
                            // smsCallbackInfo turns the event and result codes into the dialog
                            // text.
                            Button(
                                onClick = {
                                    resultInfo = "正在验证短信验证码…"
                                    SMSSDK.submitVerificationCode("86", smsPhone, smsCode)
                                },
                                modifier = Modifier.weight(1f),
                                enabled = smsPhone.length == 11 && smsCode.isNotBlank(),
                            ) {
                                Text("提交验证")
                            }
                        }
                    }
                }
            }
        }

        // Both dialogs are composed alongside the list rather than as list items, so their
        // visibility does not depend on which items are scrolled into view.
        MobSdkResultDialog(
            activity = activity,
            visible = showResultDialog,
            result = resultInfo,
            onDismiss = { showResultDialog = false },
        )

        // Dismiss and confirm both reset all pending share state, so the next row click starts
        // fresh. Confirm receives target and example as parameters, so clearing the state first
        // does not affect the share it then starts.
        MobShareTargetDialog(
            visible = showShareTargetsDialog,
            example = pendingShareType,
            targets = pendingTargets,
            selectedTarget = pendingTarget,
            onTargetSelected = { pendingTarget = it },
            onDismiss = {
                showShareTargetsDialog = false
                pendingShareType = null
                pendingTarget = null
                pendingTargets = emptyList()
            },
            onConfirm = { target, example ->
                showShareTargetsDialog = false
                pendingShareType = null
                pendingTarget = null
                pendingTargets = emptyList()
                resultInfo = "正在发起 ${target.label}${example.label}分享…"
                startShareSdkAction(
                    context = activity,
                    platform = target.platform,
                    label = target.label,
                    actionLabel = example.label,
                    shareExample = example,
                    onResult = ::showResult,
                )
            },
        )
    }
}

/**
 * Lays out one example row: label and summary fill the left side by weight, and a button on the
 * right calls onClick.
 */
@Composable
private fun MobShareExampleActionRow(
    example: MobShareExample,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 10.dp, end = 12.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(example.label, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            Text(
                example.summary,
                fontSize = 13.sp,
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
        TextButton(text = "唤起分享", onClick = onClick)
    }
}

@Composable
private fun MobShareTargetDialog(
    visible: Boolean,
    example: MobShareExample?,
    targets: List<MobShareTarget>,
    selectedTarget: MobShareTarget?,
    onTargetSelected: (MobShareTarget) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: (MobShareTarget, MobShareExample) -> Unit,
) {
    // While no example is pending the dialog composes nothing, so visible alone does not show it.
    val selectedExample = example ?: return
    OverlayDialog(
        show = visible,
        title = "选择分享平台",
        summary = "将发起 ${selectedExample.label}分享",
        onDismissRequest = onDismiss,
    ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 340.dp),
            ) {
                // Keys come from platform.name and must be unique. shareSdkShareTargets
                // deduplicates by that name, which keeps the keys unique as LazyColumn requires.
                // The highlight compares whole MobShareTarget values by data-class equality.
                items(targets, key = { it.platform.name }) { item ->
                    Text(
                        text = item.label,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onTargetSelected(item) }
                            .padding(vertical = 10.dp),
                        color = if (item == selectedTarget) {
                            MiuixTheme.colorScheme.primary
                        } else {
                            MiuixTheme.colorScheme.onSurface
                        },
                        fontSize = 16.sp,
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                TextButton(text = "取消", onClick = onDismiss, modifier = Modifier.weight(1f))
                // Confirm is disabled, and also ignores clicks, while no target is selected;
                // otherwise it passes the selected target and the non-null example.
                Button(
                    onClick = {
                        if (selectedTarget != null) {
                            onConfirm(selectedTarget, selectedExample)
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = selectedTarget != null,
                ) {
                    Text("确定")
                }
            }
        }
    }
}

/**
 * Shows the latest result text in a scroll area capped at 420 dp. Copy puts the full text on the
 * clipboard, not just the visible part.
 */
@Composable
private fun MobSdkResultDialog(
    activity: ComponentActivity,
    visible: Boolean,
    result: String,
    onDismiss: () -> Unit,
) {
    OverlayDialog(
        show = visible,
        title = "SDK 回调结果",
        summary = "原始结果；可复制到系统剪贴板",
        onDismissRequest = onDismiss,
    ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 420.dp),
            ) {
                item {
                    Text(
                        text = result,
                        color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                        fontSize = 14.sp,
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                TextButton(
                    text = "复制",
                    modifier = Modifier.weight(1f),
                    onClick = {
                        ClipboardUtils.copyText(result)
                        Toast.makeText(activity, "回调信息已复制", Toast.LENGTH_SHORT).show()
                    },
                )
                TextButton(text = "关闭", onClick = onDismiss, modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * One authorization row. Tapping reports progress through onPending, then calls
 * startShareSdkAction with shareExample null, which that function treats as a login request.
 */
@Composable
private fun MobSocialActionRow(
    target: MobShareTarget,
    activity: ComponentActivity,
    onPending: (String) -> Unit,
    onResult: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = target.label,
            modifier = Modifier.weight(1f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
        TextButton(
            text = "登录授权",
            onClick = {
                onPending("正在发起 ${target.label} 登录授权…")
                startShareSdkAction(
                    context = activity,
                    platform = target.platform,
                    label = target.label,
                    actionLabel = "登录授权",
                    shareExample = null,
                    onResult = onResult,
                )
            },
        )
    }
}

/**
 * Runs one ShareSDK action on one platform. It reports success, error or cancel text through
 * onResult on the main thread, using label and actionLabel to build the messages.
 */
private fun startShareSdkAction(
    context: Context,
    platform: Platform,
    label: String,
    actionLabel: String,
    shareExample: MobShareExample?,
    onResult: (String) -> Unit,
) {
    // Only an Activity context continues. Any other context reports a failure right away and
    // starts no SDK action.
    val activity = context as? Activity
    if (activity == null) {
        onResult("ShareSDK $label $actionLabel 失败：当前上下文不是 Activity")
        return
    }
    ShareSDK.setActivity(activity)
    // This assignment replaces any listener set earlier on the same Platform object. Callbacks
    // from an older action still running on that platform will therefore be reported with this
    // call's labels.
    platform.platformActionListener = object : PlatformActionListener {
        override fun onComplete(platform: Platform, action: Int, result: HashMap<String, Any>) {
            activity.runOnUiThread {
                // The success text includes the raw callback map and the platform's exported
                // stored data, shown in the dialog without filtering.
                onResult(
                    "ShareSDK $actionLabel 回调成功\n平台：${platform.name}；动作：${shareActionName(action)}" +
                        "\n回调数据：$result\n授权信息：${platform.db.exportData()}"
                )
            }
        }

        override fun onError(platform: Platform, action: Int, throwable: Throwable) {
            activity.runOnUiThread {
                // Failures show the exception's full class name and its message; a null message
                // becomes an empty string.
                onResult("ShareSDK $label $actionLabel 失败：\n${throwable.javaClass.name}: ${throwable.message.orEmpty()}")
            }
        }

        override fun onCancel(platform: Platform, action: Int) {
            activity.runOnUiThread {
                onResult("ShareSDK $label $actionLabel 已取消")
            }
        }
    }

    // Without a share example the call is a login authorization request
    if (shareExample == null) {
        // Removing the stored account first means showUser starts without any cached authorization
        // for this platform.
        platform.removeAccount(true)
        platform.showUser(null)
        return
    }
    platform.share(buildShareParams(activity, shareExample))
}

/**
 * A null platform array, or any exception thrown during the lookup, yields an empty list.
 * Platforms with blank names are dropped, and when names repeat only the first platform with that
 * name is kept.
 */
private fun shareSdkShareTargets(): List<MobShareTarget> {
    return runCatching {
        (ShareSDK.getPlatformList() ?: emptyArray())
            .map { MobShareTarget(label = it.name, platform = it) }
            .filter { it.label.isNotBlank() }
            .distinctBy { it.platform.name }
    }.getOrDefault(emptyList())
}

/**
 * Maps each example to share params. Every branch sets shareType together with the fields for its
 * kind: text only, the decoded app icon, or title, text, links and icon. The image branches decode
 * the bitmap again on each call.
 */
private fun buildShareParams(activity: Activity, example: MobShareExample): Platform.ShareParams {
    return Platform.ShareParams().apply {
        when (example) {
            MobShareExample.Text -> {
                text = "来自 DayDay 日记的 ShareSDK 纯文字分享示例"
                this.shareType = 1
            }
            MobShareExample.Image -> {
                imageData = BitmapFactory.decodeResource(activity.resources, R.mipmap.icon_2)
                this.shareType = 2
            }
            MobShareExample.WebPage -> {
                title = "DayDay 日记"
                text = "使用 ShareSDK 分享的网页卡片示例"
                titleUrl = "https://www.mob.com/"
                url = "https://www.mob.com/"
                imageData = BitmapFactory.decodeResource(activity.resources, R.mipmap.icon_2)
                this.shareType = 4
            }
        }
    }
}

/**
 * Starts FlyVerify pre-verification. On success it opens SecVerifyLoginActivity with securityPhone
 * plus the UI element's privacy name, privacy URL and slogan as extras, then reports success. On
 * failure only the exception's simple class name is reported.
 */
private fun launchOneClickLogin(activity: ComponentActivity, onResult: (String) -> Unit) {
    FlyVerify.preVerify(object : OperationCallback<PreVerifyResult>() {
        override fun onComplete(data: PreVerifyResult) {
            activity.runOnUiThread {
                val element: UiElement = data.uiElement
                val intent = Intent(activity, SecVerifyLoginActivity::class.java).apply {
                    putExtra("phoneNum", data.securityPhone)
                    putExtra("privacyName", element.privacyName)
                    putExtra("privacyUrl", element.privacyUrl)
                    putExtra("slogan", element.slogan)
                }
                activity.startActivity(intent)
                onResult("秒验预取号成功，已打开一键登录页")
            }
        }

        override fun onFailure(err: VerifyException) {
            activity.runOnUiThread {
                onResult("秒验预取号失败：${err.javaClass.simpleName}")
            }
        }
    })
}

/**
 * Only events 2 and 3 get names; any other event shows its raw number. For example, event 7 with
 * result 0 and null data gives "短信 SDK 事件 7 回调失败：未知错误".
 */
private fun smsCallbackInfo(event: Int, result: Int, data: Any?): String {
    val name = when (event) {
        2 -> "发送验证码"
        3 -> "验证验证码"
        else -> "事件 $event"
    }
    // -1 is the SMSSDK completion result
    return if (result == -1) {
        "短信 SDK $name 回调成功"
    } else {
        // On failure, data is read as a Throwable. Anything else, including null, is reported as
        // "未知错误".
        val t = data as? Throwable
        val simpleName = t?.javaClass?.simpleName ?: "未知错误"
        "短信 SDK $name 回调失败：$simpleName"
    }
}

/**
 * Maps action codes 8 and 9 to labels and prints any other code as "动作 n". For example, 1 becomes
 * "动作 1".
 */
private fun shareActionName(action: Int): String {
    return when (action) {
        8 -> "用户信息授权"
        9 -> "分享"
        else -> "动作 $action"
    }
}

/**
 * Each entry's label and summary appear in its action row. The label is also used in the target
 * dialog summary and in the progress text.
 */
private enum class MobShareExample(
    val label: String,
    val summary: String,
) {
    Text(
        label = "纯文字",
        summary = "仅发送一段测试文本",
    ),
    Image(
        label = "纯图",
        summary = "发送 DayDay 应用图标",
    ),
    WebPage(
        label = "网页卡片",
        summary = "发送标题、摘要与网页链接",
    ),
}

/**
 * Because this is a data class, equality covers both label and platform, and the target dialog
 * relies on that to highlight the selection.
 */
private data class MobShareTarget(
    val label: String,
    val platform: Platform,
)
