package cn.prinodor.mob.DayDay.ui.activity

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cn.prinodor.mob.DayDay.AppHost
import com.mob.MobSDK
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun firstLaunchAsksForConsentThenAgreeingOpensSmsLogin() {
        val host = AppHost()
        host.launch(SplashActivity::class.java)
        assertEquals(PrivacyPolicyActivity::class.java, host.top.javaClass)

        compose.onNodeWithText("同意").performClick()
        host.settle()

        assertEquals(LoginSmsActivity::class.java, host.top.javaClass)
        assertEquals(1, MobSDK.isAuth())
        compose.onNodeWithText("登录").assertExists()
    }
}
