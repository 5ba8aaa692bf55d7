/*
 * Covers the first screens. The splash routes to privacy consent, SMS login, home or the
 * fingerprint lock depending on MobSDK consent, the stored session and the lock preference. The
 * policy screen either records consent or ends the process. Consent is set directly with
 * MobSDK.submitPolicyGrantResult and sessions with signInPhone, so each routing case is set up
 * without going through the UI. exitStatus captures the exit request so that disagreeing does not
 * stop the test JVM.
 */
package cn.prinodor.mob.DayDay.ui.activity

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.prinodor.mob.DayDay.AppHost
import cn.prinodor.mob.DayDay.clickable
import cn.prinodor.mob.DayDay.cloud.HuaweiAuthRepositoryTest.Companion.signInPhone
import com.blankj.utilcode.util.SPStaticUtils
import com.mob.MobSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.Permission
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun firstLaunchAsksForConsentThenAgreeingOpensSmsLogin() {
        val host = AppHost(compose)
        host.launch(SplashActivity::class.java)
        // With no consent recorded, the splash goes straight to the policy screen and nothing is
        // delayed.
        assertEquals(PrivacyPolicyActivity::class.java, host.top.javaClass)

        compose.clickable("同意").performClick()
        host.settle()

        assertEquals(LoginSmsActivity::class.java, host.top.javaClass)
        compose.onNodeWithText("登录").assertExists()
        // Application.onCreate is run again after agreeing, and MobSDK must still report consent
        // as 1. This contrasts with the 0 expected after refusing in the next test.
        ApplicationProvider.getApplicationContext<Application>().onCreate()
        assertEquals(1, MobSDK.isAuth())
    }

    @Test
    fun afterConsentTheSplashRoutesByTheSessionAndTheFingerprintLock() {
        MobSDK.submitPolicyGrantResult(true)
        val signedOut = AppHost(compose)
        signedOut.launch(SplashActivity::class.java)
        assertEquals(SplashActivity::class.java, signedOut.top.javaClass)
        // When signed out, the splash stays on top until the clock advances 1200 ms, and only then
        // moves to SMS login.
        signedOut.settle(Duration.ofMillis(1200))
        assertEquals(LoginSmsActivity::class.java, signedOut.top.javaClass)

        signInPhone("13800000011")
        // When signed in, a fresh splash reaches home without any settle. Once the lock preference
        // is set, the same launch reaches the fingerprint screen instead.
        assertEquals(HomeActivity::class.java, AppHost(compose).apply { launch(SplashActivity::class.java) }.top.javaClass)
        SPStaticUtils.put("指纹锁", true)
        assertEquals(FingerprintActivity::class.java, AppHost(compose).apply { launch(SplashActivity::class.java) }.top.javaClass)
    }

    @Test
    fun agreeingWhenSignedInGoesHomeAndDisagreeingExits() {
        signInPhone("13800000012")
        val host = AppHost(compose)
        host.launch(SplashActivity::class.java)
        compose.clickable("同意").performClick()
        host.settle()
        assertEquals(HomeActivity::class.java, host.top.javaClass)

        MobSDK.submitPolicyGrantResult(false)
        val policy = AppHost(compose).launch(PrivacyPolicyActivity::class.java)
        // Disagreeing must ask the process to exit with status 0, and must withdraw consent so
        // that isAuth reads 0.
        assertEquals(0, exitStatus { compose.clickable("不同意").performClick() })
        assertTrue(policy.isFinishing)
        assertEquals(0, MobSDK.isAuth())
    }

    @Test
    fun theReadOnlyPolicyHasNoButtonsAndBackClosesIt() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val host = AppHost(compose)
        // A type extra of 2 opens the policy read-only. The title shows, but neither the agree nor
        // the disagree button does.
        val page = host.launch(Intent(context, PrivacyPolicyActivity::class.java).putExtra("type", 2))
        compose.onNodeWithText("隐私政策").assertExists()
        compose.onNodeWithText("同意").assertDoesNotExist()
        compose.onNodeWithText("不同意").assertDoesNotExist()

        compose.onNodeWithContentDescription("返回").performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun theWelcomePageGoesOnToSmsLogin() {
        val host = AppHost(compose)
        host.launch(PreLoginActivity::class.java)
        compose.onNodeWithText("DayDay 日记").assertExists()

        compose.clickable("继续").performClick()
        host.settle()
        assertEquals(LoginSmsActivity::class.java, host.top.javaClass)
    }

    /** Runs block and returns the status it asked the process to exit with. */
    private fun exitStatus(block: () -> Unit): Int {
        // This local exception type carries the requested status, so an exit can be told apart
        // from any other SecurityException.
        class Exit(val status: Int) : SecurityException()
        // The installed manager turns System.exit into a thrown Exit. It allows every other
        // permission check, so the rest of the block runs as normal.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw Exit(status)
            override fun checkPermission(perm: Permission) {}
        })
        try {
            block()
        } catch (e: Throwable) {
            // The Exit may arrive wrapped by whatever dispatched the click, so the whole cause
            // chain is searched. A throwable without an Exit in its chain is rethrown unchanged.
            return generateSequence(e) { it.cause }.filterIsInstance<Exit>().firstOrNull()?.status ?: throw e
        } finally {
            // The manager is removed whether the block exited, threw or returned, so code after
            // this call can use System.exit normally.
            System.setSecurityManager(null)
        }
        // Reached only when the block returned without any exit request.
        throw AssertionError("the app did not exit")
    }
}
