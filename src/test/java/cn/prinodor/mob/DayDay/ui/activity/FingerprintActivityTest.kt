/*
 * Checks the fingerprint lock screen against Robolectric's ShadowFingerprintManager. Before each
 * test the user has consented, is signed in by phone and has the lock preference on, and the
 * shadow reports hardware with one enrolled finger. The tests fire the shadow's success and
 * failure results and press retry and cancel. They read outcomes from toasts and from the top
 * activity.
 */
package cn.prinodor.mob.DayDay.ui.activity

import android.app.Application
import android.hardware.fingerprint.FingerprintManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import cn.prinodor.mob.DayDay.AppHost
import cn.prinodor.mob.DayDay.cloud.HuaweiAuthRepositoryTest.Companion.signInPhone
import cn.prinodor.mob.DayDay.latestToast
import cn.prinodor.mob.DayDay.tap
import com.blankj.utilcode.util.SPStaticUtils
import com.mob.MobSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class FingerprintActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = AppHost(compose)
    /**
     * The shadow is extracted from the application's FingerprintManager, so the test can set
     * hardware and enrolled fingers and fire authentication results into whatever callback the
     * activity registered.
     */
    private val sensor: ShadowFingerprintManager =
        Shadow.extract(ApplicationProvider.getApplicationContext<Application>().getSystemService(FingerprintManager::class.java))

    @Before
    fun lockedWithAFinger() {
        MobSDK.submitPolicyGrantResult(true)
        signInPhone("13800000051")
        // This preference is what sends the splash screen to FingerprintActivity instead of home,
        // as the first test asserts.
        SPStaticUtils.put("指纹锁", true)
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
    }

    @Test
    fun aRecognisedFingerOpensHome() {
        host.launch(SplashActivity::class.java)
        assertEquals(FingerprintActivity::class.java, host.top.javaClass)
        compose.onNodeWithText("手机号用户，欢迎回来").assertExists()
        compose.onNodeWithText("验证指纹").assertExists()

        // authenticationSucceeds only delivers a result while the activity has an authentication
        // in progress. The prompt text checked above shows that one was started on launch.
        sensor.authenticationSucceeds()
        host.settle()
        assertEquals("指纹验证成功", latestToast())
        assertEquals(HomeActivity::class.java, host.top.javaClass)
    }

    @Test
    fun aWrongFingerACancelAndAnErrorSaySoAndRetryTriesAgain() {
        host.launch(FingerprintActivity::class.java)
        sensor.authenticationFails()
        host.settle()
        assertEquals("指纹验证失败", latestToast())
        compose.onNodeWithText("验证指纹").assertDoesNotExist()

        compose.tap("重试指纹")
        host.settle()
        compose.tap("取消")
        host.settle()
        assertEquals("指纹验证取消", latestToast())

        // With zero enrolled fingers, a retry cannot start authentication and must report that it
        // is unavailable.
        sensor.setDefaultFingerprints(0)
        compose.tap("重试指纹")
        host.settle()
        assertEquals("指纹验证暂不可用，请重试", latestToast())
    }

    @Test
    fun leavingTheScreenCancelsTheAuthentication() {
        host.launch(FingerprintActivity::class.java)
        compose.onNodeWithText("验证指纹").assertExists()
        // Launching another activity on top stops the lock screen. The cancel toast shows that it
        // cancels its pending authentication at that point.
        host.launch(AboutActivity::class.java)
        assertEquals("指纹验证取消", latestToast())
        // The sensor no longer listens.
        assertThrows(IllegalStateException::class.java) { sensor.authenticationSucceeds() }
    }
}
