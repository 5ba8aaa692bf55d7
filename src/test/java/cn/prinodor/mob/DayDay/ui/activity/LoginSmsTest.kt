/*
 * Exercises the SMS login screen, with consent granted before each test. The tests cover sending
 * and entering a code, and refusing a short number or a wrong code. They also cover the consent
 * dialog that holds back an action until accepted, and QQ, WeChat and Weibo sign-in through an
 * authorisation prompt. Outcomes are read from toasts, the top activity and MyUtils.getUserInfo,
 * with smsCode supplying the code the entry is compared with.
 */
package cn.prinodor.mob.DayDay.ui.activity

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import cn.prinodor.mob.DayDay.AppHost
import cn.prinodor.mob.DayDay.clickable
import cn.prinodor.mob.DayDay.cloud.HuaweiAccountBindingStore
import cn.prinodor.mob.DayDay.latestToast
import cn.prinodor.mob.DayDay.smsCode
import cn.prinodor.mob.DayDay.tap
import cn.prinodor.mob.DayDay.type
import cn.prinodor.mob.DayDay.utils.MyUtils
import com.huawei.agconnect.auth.AGConnectAuth
import com.mob.MobSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginSmsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = AppHost(compose)

    @Before
    fun consent() {
        MobSDK.submitPolicyGrantResult(true)
    }

    @Test
    fun smsCodeSignsInAndOpensHome() {
        host.launch(LoginSmsActivity::class.java)
        compose.type("请输入手机号", "13812345678")
        // The only toggleable node is taken to be the agreement checkbox. Ticking it lets actions
        // run without the consent dialog, which the test at
        // theAgreementDialogHoldsTheActionUntilConfirmed relies on leaving unticked.
        compose.onNode(isToggleable()).performClick()
        compose.tap("获取验证码")
        host.settle()
        assertEquals("验证码已发送", latestToast())

        compose.type("请输入验证码", smsCode())
        compose.tap("登录")
        host.settle()

        assertEquals(HomeActivity::class.java, host.top.javaClass)
        assertEquals("手机号用户", MyUtils.getUserInfo()!!.displayName)
        // A successful SMS sign-in must both set the display name and bind the entered phone to
        // the signed-in account.
        assertEquals("13812345678", HuaweiAccountBindingStore.getPhone(MyUtils.getUserInfo()))
    }

    @Test
    fun aShortPhoneCannotAskForACodeAndAWrongCodeDoesNotSignIn() {
        host.launch(LoginSmsActivity::class.java)
        compose.onNode(isToggleable()).performClick()
        // Seven digits keep the send button disabled. The field is then replaced with 11 digits,
        // "13812345678", which enables it.
        compose.type("请输入手机号", "1381234")
        compose.clickable("获取验证码").assertIsNotEnabled()

        compose.onNode(hasText("1381234") and hasSetTextAction()).performTextReplacement("13812345678")
        compose.tap("获取验证码")
        host.settle()
        // The wrong code is chosen so it always differs from the real one: 111111 if the real code
        // is 000000, otherwise 000000.
        compose.type("请输入验证码", if (smsCode() == "000000") "111111" else "000000")
        compose.tap("登录")
        host.settle()

        assertEquals("短信验证失败", latestToast())
        assertEquals(LoginSmsActivity::class.java, host.top.javaClass)
        assertNull(MyUtils.getUserInfo())
    }

    @Test
    fun theAgreementDialogHoldsTheActionUntilConfirmed() {
        // Consent is withdrawn and the checkbox is left unticked, so pressing send opens the
        // consent dialog instead of sending.
        MobSDK.submitPolicyGrantResult(false)
        host.launch(LoginSmsActivity::class.java)
        compose.type("请输入手机号", "13812345670")
        compose.tap("获取验证码")
        compose.onNodeWithText("请先同意隐私政策").assertExists()
        compose.tap("暂不同意")
        compose.onNodeWithText("请先同意隐私政策").assertDoesNotExist()
        // Declining runs nothing, so no toast must have been shown.
        assertNull(latestToast())

        compose.tap("获取验证码")
        compose.tap("同意并继续")
        host.settle()

        // Accepting must tick the checkbox, record consent in MobSDK (isAuth 1) and then carry out
        // the held action, which sends the code.
        compose.onNode(isToggleable()).assertIsOn()
        assertEquals(1, MobSDK.isAuth())
        assertEquals("验证码已发送", latestToast())
    }

    @Test
    fun qqWechatAndWeiboSignInAfterAuthorisation() {
        for (icon in listOf("QQ 登录", "微信登录", "微博登录")) {
            // Signing out at the start of every pass means each platform starts from a signed-out
            // login screen rather than from the previous pass's session.
            AGConnectAuth.getInstance().signOut()
            host.launch(LoginSmsActivity::class.java)
            compose.onNode(isToggleable()).performClick()
            compose.onNodeWithContentDescription(icon).performClick()
            host.settle()
            compose.tap("授权")
            host.settle()
            // The icon label is passed as the assertion message, so a failure names the platform
            // that did not reach home.
            assertEquals(icon, HomeActivity::class.java, host.top.javaClass)
        }
    }

    @Test
    fun aCancelledAuthorisationSaysSo() {
        host.launch(LoginSmsActivity::class.java)
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithContentDescription("微信登录").performClick()
        host.settle()
        compose.tap("取消")
        host.settle()

        assertEquals("已取消授权", latestToast())
        assertNull(MyUtils.getUserInfo())
    }
}
