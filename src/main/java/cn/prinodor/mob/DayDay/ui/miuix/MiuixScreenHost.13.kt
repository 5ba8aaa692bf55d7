package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.prinodor.mob.DayDay.R
import com.mob.MobSDK
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.Checkbox
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.overlay.OverlayDialog
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * Stateless host for the number-login screen. The caller owns expanded and agreementChecked, and
 * every handler here writes into those MutableStates.
 */
object MiuixScreenHost {
    @Composable
    private fun secVerifyLoginContent(
        onStartLogin: Runnable,
        onShowPrivacy: Runnable,
        appName: String?,
        appDesc: String?,
        expanded: MutableState<Boolean>,
        agreementChecked: MutableState<Boolean>,
        onAgreementChanged: MiuixBooleanAction,
        paddingValues: PaddingValues,
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues)
                .padding(horizontal = 30.dp)
                .padding(top = 76.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.mipmap.icon_2),
                contentDescription = "DayDay 日记",
                modifier = Modifier.size(100.dp),
            )
            // A null name renders an empty Text, so the spacing of the items below stays the same.
            Text(
                text = appName ?: "",
                modifier = Modifier.padding(top = 35.dp),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = appDesc ?: "",
                modifier = Modifier.padding(top = 5.dp),
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                fontSize = 13.sp,
            )
            Button(
                onClick = {
                    onLoginClick(
                        onStartLogin = onStartLogin,
                        agreementChecked = agreementChecked,
                        expanded = expanded,
                    )
                },
                modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
            ) {
                Text(
                    text = "本机号码快捷登录",
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 15.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // scale shrinks only the drawing; the checkbox keeps its full layout size in the
                // Row.
                Checkbox(
                    state = if (agreementChecked.value) ToggleableState.On else ToggleableState.Off,
                    onClick = {
                        onAgreementToggle(
                            agreementChecked = agreementChecked,
                            onAgreementChanged = onAgreementChanged,
                        )
                    },
                    modifier = Modifier.scale(0.72f).padding(end = 4.dp),
                )
                MiuixAgreementText(
                    "登录即同意认证服务协议和",
                    "《隐私政策》",
                    onShowPrivacy::run,
                )
            }
        }
        // The dialog sits outside the Column so it overlays the screen instead of taking space in
        // the layout. It shows whenever expanded is true, and dismissing it only hides it, leaving
        // the agreement unchecked.
        MiuixPrivacyAgreementDialog(
            visible = expanded.value,
            onDismiss = { expanded.value = false },
            onAgree = {
                onAgreeConfirm(
                    onStartLogin = onStartLogin,
                    expanded = expanded,
                    agreementChecked = agreementChecked,
                    onAgreementChanged = onAgreementChanged,
                )
            },
            onShowPrivacy = onShowPrivacy::run,
        )
    }

    private fun onLoginClick(
        onStartLogin: Runnable,
        agreementChecked: MutableState<Boolean>,
        expanded: MutableState<Boolean>,
    ) {
        // 未勾选协议时先弹出同意对话框
        if (agreementChecked.value) {
            // Login starts straight away only when the box is already checked, so onAgreeConfirm
            // is skipped on this path.
            onStartLogin.run()
        } else {
            expanded.value = true
        }
    }

    private fun onAgreementToggle(
        agreementChecked: MutableState<Boolean>,
        onAgreementChanged: MiuixBooleanAction,
    ) {
        // The callback receives the value after the flip. A checkbox toggle never calls
        // submitPolicyGrantResult; only confirming the dialog does.
        agreementChecked.value = !agreementChecked.value
        onAgreementChanged.invoke(agreementChecked.value)
    }

    private fun onAgreeConfirm(
        onStartLogin: Runnable,
        expanded: MutableState<Boolean>,
        agreementChecked: MutableState<Boolean>,
        onAgreementChanged: MiuixBooleanAction,
    ) {
        // Sets agreement to true rather than toggling it, so confirming never flips an
        // already-checked box off. The UI state is updated before MobSDK is told and before login
        // starts.
        expanded.value = false
        agreementChecked.value = true
        // 同意后向 MobSDK 提交隐私授权结果，再继续登录
        MobSDK.submitPolicyGrantResult(true)
        // Reports true directly instead of the toggle path, so listeners see the same value the
        // dialog confirmed.
        onAgreementChanged.invoke(true)
        onStartLogin.run()
    }

    @Composable
    private fun MiuixPrivacyAgreementDialog(
        visible: Boolean,
        onDismiss: () -> Unit,
        onAgree: () -> Unit,
        onShowPrivacy: () -> Unit,
    ) {
        OverlayDialog(
            show = visible,
            title = "请先同意隐私政策",
            summary = "继续登录、授权或本机号码验证前，需要取得你的同意。",
            onDismissRequest = onDismiss,
        ) {
            MiuixPrivacyAgreementDialogBody(
                onShowPrivacy = onShowPrivacy,
                onDismiss = onDismiss,
                onAgree = onAgree,
            )
        }
    }
}
