/*
 * Builds the login screen inside the app's Miuix theme. It keeps the two text inputs, the
 * agreement flag, the agreement dialog's visibility, a deferred action and a resend countdown as
 * Compose state. All of this goes to showLoginScaffold together with setter lambdas, so the
 * scaffold reads the values here and writes them back through those lambdas. Only the WeChat
 * callback is wrapped so it first checks for agreement; the other callbacks pass through
 * unchanged.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay
import top.yukonga.miuix.kmp.basic.Scaffold

class MiuixScreenHost {
    @Composable
    fun showLoginContent(
        onAccountLogin: MiuixBooleanAction,
        onWxLogin: Runnable,
        onSendPhoneCode: MiuixPhoneCodeAction,
        onPhoneLogin: MiuixPhoneAction,
        onOpenUserAgreement: Runnable,
        onOpenPrivacyPolicy: Runnable,
        onRegister: Runnable,
        onForgotPassword: Runnable
    ) {
        DayDayMiuixTheme {
            var inputA by remember { mutableStateOf("") }
            var inputB by remember { mutableStateOf("") }
            var isAgreed by remember { mutableStateOf(false) }
            // The dialog flag and the countdown use rememberSaveable, so they survive
            // configuration changes. The inputs, the agreement flag and the pending action use
            // remember, so they reset when the screen is recreated.
            var showAgreementDialog by rememberSaveable { mutableStateOf(false) }
            var pendingActionAfterAgree by remember { mutableStateOf<(() -> Unit)?>(null) }
            var countdown by rememberSaveable { mutableIntStateOf(0) }
            // The effect is keyed on countdown, so each decrement restarts it. Setting it to 60
            // gives 60 one-second ticks that stop at 0. An outside change during the delay cancels
            // the current wait and starts a new full second.
            LaunchedEffect(countdown) {
                if (countdown <= 0) return@LaunchedEffect
                delay(1000)
                countdown -= 1
            }
            // Runs the action right away once the agreement is accepted; otherwise keeps it
            // pending and asks the user to agree first.
            fun runWithAgreement(action: () -> Unit) {
                if (isAgreed) {
                    action()
                    return
                }
                // This replaces any earlier pending action, so only the latest one is kept for the
                // scaffold to handle after agreement.
                pendingActionAfterAgree = action
                showAgreementDialog = true
            }
            Scaffold { paddingValues ->
                showLoginScaffold(
                    showAgreementDialog = showAgreementDialog,
                    onAgreementDialogChange = { showAgreementDialog = it },
                    onAccountLogin = onAccountLogin,
                    onWxLogin = {
                        runWithAgreement {
                            onWxLogin.run()
                        }
                    },
                    onSendPhoneCode = onSendPhoneCode,
                    inputA = inputA,
                    inputB = inputB,
                    countdown = countdown,
                    onCountdownChange = { countdown = it },
                    onPhoneLogin = onPhoneLogin,
                    isAgreed = isAgreed,
                    onAgreedChange = { isAgreed = it },
                    pendingActionAfterAgree = pendingActionAfterAgree,
                    onPendingActionChange = { pendingActionAfterAgree = it },
                    onInputChange = { inputA = it },
                    onPasswordChange = { inputB = it },
                    onOpenUserAgreement = onOpenUserAgreement,
                    onOpenPrivacyPolicy = onOpenPrivacyPolicy,
                    onRegister = onRegister,
                    onForgotPassword = onForgotPassword,
                    paddingValues = paddingValues
                )
            }
        }
    }
}
