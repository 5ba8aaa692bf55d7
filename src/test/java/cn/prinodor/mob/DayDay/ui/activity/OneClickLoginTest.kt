/*
 * Covers one-click login by the SIM's number. Before each test, consent is granted and the shadow
 * telephony reports a line number and an operator. A local FreeLoginServer is also started, with
 * its URL stored under SecVerifyLoginActivity.VERIFY_PHONE_URL_SETTING. The tests open the page
 * from SMS login and check the masked number and operator label. They then either sign in through
 * the server exchange or see the failure toasts.
 */
package cn.prinodor.mob.DayDay.ui.activity

import android.app.Application
import android.telephony.TelephonyManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.fly.verify.FreeLoginServer
import cn.prinodor.mob.DayDay.AppHost
import cn.prinodor.mob.DayDay.cloud.HuaweiAccountBindingStore
import cn.prinodor.mob.DayDay.latestToast
import cn.prinodor.mob.DayDay.tap
import cn.prinodor.mob.DayDay.utils.MyUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.mob.MobSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OneClickLoginTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = AppHost(compose)

    @Before
    fun deviceWithSimAndExchangeServer() {
        MobSDK.submitPolicyGrantResult(true)
        val telephony = ApplicationProvider.getApplicationContext<Application>().getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).setLine1Number("+8613900139000")
        shadowOf(telephony).setSimOperator("46001")
        SPStaticUtils.put(SecVerifyLoginActivity.VERIFY_PHONE_URL_SETTING, FreeLoginServer.start())
    }

    @Test
    fun theSimNumberIsVerifiedExchangedAndSignedIn() {
        openOneClickPage()
        assertEquals(SecVerifyLoginActivity::class.java, host.top.javaClass)
        // The masked number keeps the first three and last four digits: +8613900139000 becomes
        // 139****9000.
        compose.onNodeWithText("139****9000").assertExists()
        compose.onNodeWithText("中国联通提供认证服务").assertExists()

        compose.tap("本机号码快捷登录")
        // The agreement box was not ticked on this page, so the login tap opens the consent
        // dialog, and accepting continues the login.
        compose.tap("同意并继续")
        // settleUntil keeps advancing until home is on top, instead of relying on one fixed settle
        // for the exchange to finish.
        host.settleUntil { host.top is HomeActivity }

        assertEquals("本机号码用户", MyUtils.getUserInfo()!!.displayName)
        // The exchanged number is bound to the new account, with its country prefix removed.
        assertEquals("13900139000", HuaweiAccountBindingStore.getPhone(MyUtils.getUserInfo()))
    }

    @Test
    fun aFailedExchangeOrNoSimSaySo() {
        // Swapping one path segment points the stored URL at a path the server does not handle, so
        // the number exchange fails.
        SPStaticUtils.put(SecVerifyLoginActivity.VERIFY_PHONE_URL_SETTING, FreeLoginServer.start().replace("sdkClientFreeLogin", "missing"))
        openOneClickPage()
        compose.onNode(isToggleable()).performClick()
        compose.tap("本机号码快捷登录")
        // The test waits for any toast and then checks which one it was.
        host.settleUntil { latestToast() != null }
        assertEquals("本机号码验证失败", latestToast())
        assertNull(MyUtils.getUserInfo())

        host.top.finish()
        // The page is closed and the line number removed, so the next open from the login screen
        // has no number to prefetch.
        shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(TelephonyManager::class.java)).setLine1Number(null)
        host.settle()
        compose.onNodeWithContentDescription("本机号码一键登录").performClick()
        host.settle()
        assertEquals("预取号失败", latestToast())
    }

    private fun openOneClickPage() {
        host.launch(LoginSmsActivity::class.java)
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithContentDescription("本机号码一键登录").performClick()
        host.settle()
    }
}
