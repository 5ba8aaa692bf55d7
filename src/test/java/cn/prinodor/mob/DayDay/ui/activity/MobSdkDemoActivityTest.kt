/*
 * Drives the SDK demo screen, which is opened after consent before each test. It covers the
 * ShareSDK authorisation and share buttons, the MobPush id and token lookups, the one-click number
 * prefetch and the SMS code checks. Each action opens a result dialog. showsResult waits, matches
 * the text as a substring and closes the dialog, so the next action starts from the list. Several
 * buttons share a label, so tapNth picks them by position after scrolling one into composition.
 */
package cn.prinodor.mob.DayDay.ui.activity

import android.app.Application
import android.content.ClipboardManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.telephony.TelephonyManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import cn.prinodor.mob.DayDay.AppHost
import cn.prinodor.mob.DayDay.latestToast
import cn.prinodor.mob.DayDay.scrollToIfUncomposed
import cn.prinodor.mob.DayDay.smsCode
import cn.prinodor.mob.DayDay.tap
import cn.prinodor.mob.DayDay.type
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class MobSdkDemoActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = AppHost(compose)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun open() {
        MobSDK.submitPolicyGrantResult(true)
        host.launch(MobSdkDemoActivity::class.java)
    }

    private fun showsResult(text: String) {
        host.settle()
        // Substring matching lets a check name only the leading part of a result whose details
        // vary, such as the token after "mob:".
        compose.onNodeWithText(text, substring = true).assertExists()
        compose.tap("关闭")
    }

    private fun tapNth(text: String, index: Int) {
        // The screen is scrolled until at least one matching button is composed. The index then
        // counts only composed matches, in tree order.
        compose.scrollToIfUncomposed(hasText(text) and hasClickAction())
        compose.onAllNodes(hasText(text) and hasClickAction())[index].performClick()
        host.settle()
    }

    @Test
    fun eachListedPlatformAuthorisesAndACancelSaysSo() {
        // The three authorisation buttons are expected in QQ, Wechat, SinaWeibo order. The index
        // pairs each position with the platform name that must appear in its result.
        listOf("QQ", "Wechat", "SinaWeibo").forEachIndexed { index, name ->
            tapNth("登录授权", index)
            compose.tap("授权")
            showsResult("ShareSDK 登录授权 回调成功\n平台：$name；动作：用户信息授权")
        }
        tapNth("登录授权", 0)
        compose.tap("取消")
        showsResult("ShareSDK QQ 登录授权 已取消")
    }

    @Test
    fun textImageAndWebPageShareToTheChosenPlatform() {
        // The three share buttons are expected in text, image, web card order. Each share is sent
        // to SinaWeibo, chosen in the dialog before confirming.
        for ((index, example) in listOf("纯文字", "纯图", "网页卡片").withIndex()) {
            tapNth("唤起分享", index)
            compose.onNodeWithText("将发起 ${example}分享").assertExists()
            compose.tap("SinaWeibo")
            compose.tap("确定")
            showsResult("ShareSDK $example 回调成功\n平台：SinaWeibo；动作：分享")
        }
    }

    @Test
    @Config(shadows = [UndecodableImages::class])
    fun anImageShareWithoutItsImageReportsTheError() {
        tapNth("唤起分享", 1)
        compose.tap("确定")
        showsResult("ShareSDK QQ 纯图 失败：\njava.lang.IllegalArgumentException: shareType 2 缺少 imageData")
    }

    @Test
    fun theRegistrationIdAndTokenShowAndTheResultCopies() {
        var rid = ""
        // The id is read directly so the expected dialog text can be built. The callback has set
        // rid by the time settle below has run.
        MobPush.getRegistrationId { rid = it }
        compose.tap("获取 RID")
        host.settle()
        compose.onNodeWithText("MobPush RID 获取成功：\n$rid").assertExists()
        compose.tap("复制")
        assertEquals("回调信息已复制", latestToast())
        assertEquals("MobPush RID 获取成功：\n$rid", app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        compose.tap("关闭")

        compose.tap("获取厂商 Token")
        showsResult("MobPush 厂商 Token 获取结果：\nmob:")
        compose.tap("查看 PushReceiver 日志")
        host.settle()
        assertEquals(MobPushLogActivity::class.java, host.top.javaClass)
    }

    @Test
    fun oneClickOpensTheLoginPageWithTheMaskedNumberAndWithoutASimSaysSo() {
        compose.tap("预取号并打开登录页")
        // The shadow telephony has no line number yet, so prefetching must fail.
        showsResult("秒验预取号失败：VerifyException")

        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // Once a number and an operator are set, the prefetch succeeds. The login page shows the
        // local number masked to its first three and last four digits: +8613700137000 becomes
        // 137****7000.
        telephony.setLine1Number("+8613700137000")
        telephony.setSimOperator("46000")
        compose.tap("预取号并打开登录页")
        host.settle()
        assertEquals(SecVerifyLoginActivity::class.java, host.top.javaClass)
        compose.onNodeWithText("137****7000").assertExists()
    }

    @Test
    fun theSmsCodeIsSentAndAWrongOneIsRefused() {
        compose.type("手机号", "13600136000")
        compose.tap("获取验证码")
        showsResult("短信 SDK 发送验证码 回调成功")

        val code = smsCode()
        // The wrong code is chosen so it always differs from the real one.
        compose.type("验证码", if (code == "000000") "111111" else "000000")
        compose.tap("提交验证")
        showsResult("短信 SDK 验证验证码 回调失败：IllegalArgumentException")

        // The code field is found by whichever wrong value it holds, and that value is replaced
        // with the real code.
        compose.onNode(hasText("000000") or hasText("111111")).performTextReplacement(code)
        compose.tap("提交验证")
        showsResult("短信 SDK 验证验证码 回调成功")
    }

    /** A device whose bitmaps cannot be decoded. */
    @Implements(BitmapFactory::class)
    class UndecodableImages {
        companion object {
            @JvmStatic
            @Implementation
            fun decodeResource(res: Resources, id: Int, opts: BitmapFactory.Options?): Bitmap? = null
        }
    }
}
