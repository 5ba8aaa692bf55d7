package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.prinodor.mob.DayDay.R

import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.Checkbox
import top.yukonga.miuix.kmp.basic.TextField
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme

object MiuixScreenHost {

    // Content of the login scaffold, laid out inside its padding.
    @Composable
    private fun LoginContent(
        padding: PaddingValues,
        showAgreementDialog: MutableState<Boolean>,
        privacyPolicyAction: Runnable,
        phoneNumber: MutableState<String>,
        verificationCode: MutableState<String>,
        agreed: MutableState<Boolean>,
        pendingAction: MutableState<(() -> Unit)?>,
        qqLogin: Runnable,
        wechatLogin: Runnable,
        weiboLogin: Runnable,
        oneClickLogin: Runnable,
        onLogin: () -> Unit,
        onAgreementToggle: () -> Unit,
        onAgreementConfirm: () -> Unit,
        codeTrailingIcon: @Composable () -> Unit,
    ) {
        // imePadding lifts the whole layout above the soft keyboard, so the agreement row stays
        // visible while typing.
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).imePadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives this column only the height left over after the agreement row,
            // keeping that row pinned at the bottom. verticalScroll lets the form scroll when the
            // keyboard shrinks that space.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 30.dp)
                    .padding(top = 58.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(R.mipmap.icon_2),
                    contentDescription = "DayDay \u65e5\u8bb0",
                    modifier = Modifier.size(100.dp),
                )
                Spacer(Modifier.height(36.dp))
                TextField(
                    value = phoneNumber.value,
                    onValueChange = { phoneNumber.value = it.filter(Char::isDigit).take(11) },
                    modifier = Modifier.fillMaxWidth(),
                    label = "\u8bf7\u8f93\u5165\u624b\u673a\u53f7",
                    useLabelAsPlaceholder = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                )
                Spacer(Modifier.height(12.dp))
                TextField(
                    value = verificationCode.value,
                    onValueChange = { verificationCode.value = it.filter(Char::isDigit).take(6) },
                    modifier = Modifier.fillMaxWidth(),
                    label = "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801",
                    useLabelAsPlaceholder = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    trailingIcon = codeTrailingIcon,
                    singleLine = true,
                )
                Spacer(Modifier.height(34.dp))
                // Every login path, including the social icons below, goes through
                // runWithAgreement with the same agreed, pendingAction and dialog state.
                Button(
                    onClick = { runWithAgreement(agreed, pendingAction, showAgreementDialog, onLogin) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = phoneNumber.value.length == 11 && verificationCode.value.isNotBlank(),
                ) {
                    Text("\u767b\u5f55")
                }
                Spacer(Modifier.height(30.dp))
                Text(
                    text = "\u5176\u4ed6\u767b\u5f55",
                    color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(16.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(18.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each Runnable is wrapped in a lambda so the social logins pass through the
                    // same agreement gate as the main button.
                    MiuixSocialIcon(R.drawable.qq, "QQ \u767b\u5f55") {
                        runWithAgreement(agreed, pendingAction, showAgreementDialog) { qqLogin.run() }
                    }
                    MiuixSocialIcon(R.drawable.wechat, "\u5fae\u4fe1\u767b\u5f55") {
                        runWithAgreement(agreed, pendingAction, showAgreementDialog) { wechatLogin.run() }
                    }
                    MiuixSocialIcon(R.drawable.sinaweibo, "\u5fae\u535a\u767b\u5f55") {
                        runWithAgreement(agreed, pendingAction, showAgreementDialog) { weiboLogin.run() }
                    }
                    MiuixSocialIcon(R.drawable.one_click_login, "\u672c\u673a\u53f7\u7801\u4e00\u952e\u767b\u5f55") {
                        runWithAgreement(agreed, pendingAction, showAgreementDialog) { oneClickLogin.run() }
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The checked state is read from agreed, but changing it is left to
                // onAgreementToggle. This checkbox never writes agreed itself.
                Checkbox(
                    if (agreed.value) ToggleableState.On else ToggleableState.Off,
                    onAgreementToggle,
                    modifier = Modifier.scale(0.72f).padding(end = 4.dp),
                )
                MiuixAgreementText(
                    "\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f",
                    "\u300a\u9690\u79c1\u653f\u7b56\u300b",
                    privacyPolicyAction::run,
                )
            }
        }
        // The dialog sits outside the Column, so the layout's padding and scrolling don't affect
        // it.
        MiuixPrivacyAgreementDialog(
            showAgreementDialog.value,
            {
                // Dismissing hides the dialog and also clears pendingAction, so a dismissed login
                // doesn't stay queued.
                showAgreementDialog.value = false
                pendingAction.value = null
            },
            onAgreementConfirm,
            privacyPolicyAction::run,
        )
    }
}
