/*
 * Exercises the settings screen and the pages it opens, with consent granted before each test. It
 * covers the header with name, uid and masked phone, the two switches and the policy and feedback
 * links. It also covers a seven-tap unlabelled target that opens the SDK demo, binding platforms
 * and a phone, logout and account deletion, and the feedback and about pages. Accounts are created
 * with signInPhone or signInSocial. Results are read from toasts, preferences, MyUtils.getUserInfo
 * and the top activity.
 */
package cn.prinodor.mob.DayDay.ui.activity

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasScrollAction
import androidx.test.core.app.ApplicationProvider
import cn.prinodor.mob.DayDay.AppHost
import cn.prinodor.mob.DayDay.clickable
import cn.prinodor.mob.DayDay.cloud.HuaweiAuthRepositoryTest.Companion.signInPhone
import cn.prinodor.mob.DayDay.cloud.HuaweiAuthRepositoryTest.Companion.signInSocial
import cn.prinodor.mob.DayDay.isUnlabelledClickable
import cn.prinodor.mob.DayDay.latestToast
import cn.prinodor.mob.DayDay.smsCode
import cn.prinodor.mob.DayDay.tap
import cn.prinodor.mob.DayDay.type
import cn.prinodor.mob.DayDay.utils.MyUtils
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.huawei.agconnect.auth.AGConnectAuth
import com.mob.MobSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = AppHost(compose)

    @Before
    fun consent() {
        MobSDK.submitPolicyGrantResult(true)
    }

    @Test
    fun headerSwitchesRowsAndTheSevenTaps() {
        val uid = signInPhone("13800000041").uid
        val settings = host.launch(SettingActivity::class.java)
        compose.onNodeWithText("手机号用户").assertExists()
        compose.onNodeWithText(uid).assertExists()
        // The header shows the phone masked to its first three and last four digits: 13800000041
        // becomes 138****0041.
        compose.onNodeWithText("138****0041").assertExists()

        // Scrolling to the last switch row makes sure both switches are composed. The switches are
        // then indexed in order: the first is off and the second is on.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("个性化推荐"))
        val switches = compose.onAllNodes(isToggleable())
        switches[0].assertIsOff().performClick()
        switches[1].assertIsOn().performClick()
        assertTrue(SPStaticUtils.getBoolean("指纹锁"))
        // The default passed is true, so the assertion fails if the key was never written, not
        // only if it still holds true.
        assertFalse(SPUtils.getInstance().getBoolean("personalized_recommendation", true))

        compose.tap("隐私协议")
        host.settle()
        assertEquals(PrivacyPolicyActivity::class.java, host.top.javaClass)
        // Settings opens the policy with type 2, which is the read-only mode checked in
        // LaunchTest.
        assertEquals(2, host.top.intent.getIntExtra("type", 0))
        host.top.finish()
        host.settle()
        compose.tap("意见与反馈")
        host.settle()
        assertEquals(ComplaintSuggestionsActivity::class.java, host.top.javaClass)
        host.top.finish()
        host.settle()

        // Seven clicks on the only unlabelled clickable node are what open the SDK demo screen.
        repeat(7) { compose.onNode(isUnlabelledClickable).performClick() }
        host.settle()
        assertEquals(MobSdkDemoActivity::class.java, host.top.javaClass)
        host.top.finish()
        host.settle()
        compose.onNodeWithContentDescription("返回").performClick()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun wechatQqAndWeiboBindToTheSignedInAccount() {
        signInPhone("13800000042")
        host.launch(SettingActivity::class.java)
        for (row in listOf("微信", "QQ", "微博")) {
            compose.tap(row)
            host.settle()
            compose.tap("授权")
            host.settle()
            assertEquals("绑定成功", latestToast())
        }
        // All three rows must show the bound state, and the WeChat row must lose its click action
        // once bound.
        assertEquals(3, compose.onAllNodes(hasText("已绑定")).fetchSemanticsNodes().size)
        compose.onNode(hasText("微信") and hasClickAction()).assertDoesNotExist()
        // Four providers are expected: the phone sign-in plus the three platforms just bound.
        assertEquals(4, MyUtils.getUserInfo()!!.providerInfo.size)
    }

    @Test
    fun aPlatformAccountBoundToAnotherUserIsRefused() {
        // Signing in with WeChat first creates a separate account holding that platform. After
        // signing out, the new phone user's bind attempt collides with it.
        signInSocial(Wechat.NAME)
        AGConnectAuth.getInstance().signOut()
        signInPhone("13800000043")
        host.launch(SettingActivity::class.java)
        compose.tap("微信")
        host.settle()
        compose.tap("授权")
        host.settle()

        assertEquals("绑定失败：该平台已绑定到其他账号", latestToast())
        compose.onNodeWithText("已绑定").assertDoesNotExist()
    }

    @Test
    fun aPhoneIsBoundWithAnSmsCode() {
        // A social-only user has no phone, so the account page offers phone binding.
        signInSocial(Wechat.NAME)
        host.launch(SettingActivity::class.java)
        compose.tap("账号")
        host.settle()
        assertEquals(AccountBindActivity::class.java, host.top.javaClass)
        compose.onNodeWithText("绑定手机号后，可通过短信验证码登录当前账号。").assertExists()
        // Six digits keep the send button disabled. Replacing them with 11 digits enables it.
        compose.type("手机号", "139000")
        compose.clickable("获取验证码").assertIsNotEnabled()
        compose.onNode(hasText("139000") and hasSetTextAction()).performTextReplacement("13900000044")
        compose.tap("获取验证码")
        host.settle()
        val code = smsCode()
        // The wrong code is chosen so it always differs from the real one.
        val wrong = if (code == "000000") "111111" else "000000"
        compose.type("验证码", wrong)
        compose.tap("绑定手机号")
        host.settle()
        assertEquals("短信验证失败", latestToast())

        compose.onNode(hasText(wrong) and hasSetTextAction()).performTextReplacement(code)
        compose.tap("绑定手机号")
        host.settle()

        assertEquals("账号绑定成功", latestToast())
        assertEquals(SettingActivity::class.java, host.top.javaClass)
        // Back on settings, the newly bound phone shows masked: 13900000044 becomes 139****0044.
        compose.onNodeWithText("139****0044").assertExists()
    }

    @Test
    fun logoutAndDeleteAccountReturnToSmsLogin() {
        signInPhone("13800000045")
        host.launch(SettingActivity::class.java)
        compose.tap("退出登录")
        host.settle()
        assertEquals(LoginSmsActivity::class.java, host.top.javaClass)
        assertNull(MyUtils.getUserInfo())

        val uid = signInPhone("13800000045").uid
        val settings = host
        settings.launch(SettingActivity::class.java)
        compose.tap("账号注销")
        compose.onNodeWithText("确认永久注销账号？").assertExists()
        // Advancing five seconds lets the confirm button's countdown finish, so the tap below is
        // accepted.
        settings.settle(Duration.ofSeconds(5))
        compose.tap("确认")
        settings.settle()

        assertEquals("账号已注销", latestToast())
        assertEquals(LoginSmsActivity::class.java, settings.top.javaClass)
        assertNull(MyUtils.getUserInfo())
        // Signing in with the same phone after deletion must produce a new uid. This shows the old
        // account was removed, not just signed out.
        assertNotEquals(uid, signInPhone("13800000045").uid)
    }

    @Test
    fun feedbackChecksForTextThenAnswers() {
        host.launch(ComplaintSuggestionsActivity::class.java)
        compose.tap("提交")
        assertEquals("请输入反馈内容", latestToast())
        compose.type("请输入内容", "希望增加导出功能")
        compose.tap("提交")
        // With text entered, submit gets past the empty check and reports that the feedback
        // service is not configured.
        assertEquals("反馈服务暂未配置", latestToast())
    }

    @Test
    fun theAboutPageShowsTheAppAndBackClosesIt() {
        val about = host.launch(AboutActivity::class.java)
        compose.onNodeWithText("天天记录您的好心情").assertExists()
        // The version line is compared exactly, including the two spaces on each side of the dot.
        compose.onNodeWithText("DayDay 日记  ·  26.05.22").assertExists()
        compose.onNodeWithContentDescription("DayDay 日记").assertExists()
        compose.onNodeWithContentDescription("返回").performClick()
        assertTrue(about.isFinishing)
    }
}
