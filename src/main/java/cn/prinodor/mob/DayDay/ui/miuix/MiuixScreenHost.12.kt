package cn.prinodor.mob.DayDay.ui.miuix

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import com.mob.MobSDK
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.TextButton

object MiuixScreenHost {

    @Composable
    private fun PhoneLoginButton(
        agreedState: MutableState<Boolean>,
        countdown: MutableIntState,
        requestCode: MiuixPhoneAction,
        phoneState: MutableState<String>,
        checkedState: MutableState<Boolean>,
        pendingAction: MutableState<(() -> Unit)?>,
    ) {
        // While counting down, the remaining seconds, such as "42s", replace the fixed label.
        val text = if (countdownOf(countdown) > 0) {
            "${countdownOf(countdown)}s"
        } else {
            "获取验证码"
        }
        TextButton(
            text = text,
            onClick = {
                runWithAgreement(
                    checkedState,
                    pendingAction,
                    agreedState
                ) {
                    startCountdown(requestCode, countdown, phoneState)
                }
            },
            // Only an 11-digit number can request a code, and not while the countdown runs
            enabled = phoneNumberOf(phoneState).length == 11 && countdownOf(countdown) == 0,
        )
    }

    private fun startCountdown(
        requestCode: MiuixPhoneAction,
        countdown: MutableIntState,
        phoneState: MutableState<String>
    ) {
        // The countdown is set before the request goes out, so the button is disabled (it needs a
        // zero countdown) before the request starts. A second tap cannot send a duplicate request.
        setCountdown(countdown, 60)
        requestCode.invoke(phoneNumberOf(phoneState))
    }

    private fun submitCode(
        submit: MiuixPhoneCodeAction,
        phoneState: MutableState<String>,
        codeState: MutableState<String>
    ) {
        submit.invoke(
            phoneNumberOf(phoneState),
            codeOf(codeState)
        )
    }

    private fun toggleAgreement(
        onAgreementChanged: MiuixBooleanAction,
        checkedState: MutableState<Boolean>
    ) {
        // Flip first, then report, so the listener receives the new value.
        setChecked(checkedState, !isChecked(checkedState))
        onAgreementChanged.invoke(isChecked(checkedState))
    }

    private fun confirmAgreement(
        onAgreementChanged: MiuixBooleanAction,
        checkedState: MutableState<Boolean>,
        agreedState: MutableState<Boolean>,
        pendingAction: MutableState<(() -> Unit)?>
    ) {
        setPending(checkedState, false)
        setChecked(agreedState, true)
        MobSDK.submitPolicyGrantResult(true)
        onAgreementChanged.invoke(true)
        // The deferred action runs only after the grant is reported and the listener is told. It
        // is cleared afterwards so it runs at most once.
        pendingActionOf(pendingAction)?.invoke()
        setPendingAction(pendingAction, null)
    }

    /**
     * Lets Java callers use MiuixScreenHost.showSecVerifyLogin without going through INSTANCE.
     */
    @JvmStatic
    fun showSecVerifyLogin(
        activity: ComponentActivity,
        phoneNumber: String?,
        slogan: String?,
        onLogin: Runnable,
        onAgreementChanged: MiuixBooleanAction,
        onShowPrivacy: Runnable
    ) {
        prepareMiuixWindow(activity)
        activity.setContent {
            DayDayMiuixTheme {
                // The confirmation lives in remember and is lost when the activity is recreated.
                // The checkbox is in rememberSaveable and survives, so after recreation the box
                // can stay checked while the confirmation starts again at false.
                val agreedState = remember { mutableStateOf(false) }
                val checkedState = rememberSaveable { mutableStateOf(false) }
                Scaffold { padding ->
                    SecVerifyScaffoldContent(
                        checkedState,
                        onAgreementChanged,
                        onLogin,
                        onShowPrivacy,
                        phoneNumber,
                        slogan,
                        agreedState,
                        padding
                    )
                }
            }
        }
    }

    private fun readAgreed(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    private fun writeAgreed(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    private fun readChecked(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    private fun writeChecked(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
