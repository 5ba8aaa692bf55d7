package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TextField
import top.yukonga.miuix.kmp.theme.MiuixTheme

object MiuixScreenHost {

    /**
     * Account binding form: phone and code fields, a send-code button with a countdown
     * and a submit button.
     */
    @Composable
    private fun showAccountBinding_lambda_0_0_11(bindStatus: String, phoneState: MutableState<String>, codeState: MutableState<String>, onBind: MiuixPhoneCodeAction, countdownState: MutableIntState, onSendCode: MiuixPhoneAction, padding: PaddingValues) {
        // The incoming padding is applied first, then fixed 20/16 dp margins on top of it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only an exact match on the bound-status literal picks the first message. Any other
            // value, including an empty string, shows the unbound prompt.
            Text(
                text = if (bindStatus == "已绑定") "当前账号已绑定手机号，可重新验证以更新绑定。" else "绑定手机号后，可通过短信验证码登录当前账号。",
                color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
                fontSize = 14.sp
            )
            // Input keeps only digits, capped at 11, so pasted separators are dropped and the
            // length checks below can test for exactly 11.
            TextField(
                value = showAccountBinding_lambda_0_0_1(phoneState),
                onValueChange = { showAccountBinding_lambda_0_0_2(phoneState, it.filter(Char::isDigit).take(11)) },
                modifier = Modifier.fillMaxWidth(),
                label = "手机号",
                useLabelAsPlaceholder = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true
            )

            // The code is capped at 6 digits. The send button shows the remaining seconds while
            // the countdown is above zero. It is enabled only for an 11-digit phone with the
            // countdown at zero, so a request cannot repeat within the 60 seconds.
            TextField(
                value = showAccountBinding_lambda_0_0_4(codeState),
                onValueChange = { showAccountBinding_lambda_0_0_5(codeState, it.filter(Char::isDigit).take(6)) },
                modifier = Modifier.fillMaxWidth(),
                label = "验证码",
                useLabelAsPlaceholder = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                trailingIcon = {
                    val countdown = showAccountBinding_lambda_0_0_7(countdownState)
                    TextButton(
                        text = if (countdown > 0) "${countdown}s" else "获取验证码",
                        onClick = {
                            // Start the resend countdown before requesting the code
                            showAccountBinding_lambda_0_0_8(countdownState, 60)
                            onSendCode.invoke(showAccountBinding_lambda_0_0_1(phoneState))
                        },
                        enabled = showAccountBinding_lambda_0_0_1(phoneState).length == 11 && showAccountBinding_lambda_0_0_7(countdownState) == 0
                    )
                },
                singleLine = true
            )

            Spacer(modifier = Modifier.height(12.dp))
            // Submit needs an 11-digit phone and a non-blank code. A code shorter than 6 digits
            // still passes.
            Button(
                onClick = { onBind.invoke(showAccountBinding_lambda_0_0_1(phoneState), showAccountBinding_lambda_0_0_4(codeState)) },
                modifier = Modifier.fillMaxWidth(),
                enabled = showAccountBinding_lambda_0_0_1(phoneState).length == 11 && !showAccountBinding_lambda_0_0_4(codeState).isBlank()
            ) {
            }
        }
    }

    @JvmStatic
    fun showPrivacyPolicy(activity: ComponentActivity, isReadOnly: Boolean, onAgree: Runnable, onReject: Runnable) {
        // This runs before setContent, so the composition starts only after the window is
        // prepared.
        prepareMiuixWindow(activity)
        activity.setContent {
            showPrivacyPolicy_lambda_0(activity, isReadOnly, onReject, onAgree)
        }
    }
}
