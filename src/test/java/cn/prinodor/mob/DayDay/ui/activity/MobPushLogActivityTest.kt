/*
 * Checks the push log screen. Messages pushed through MobPushServer to this device's registration
 * id appear as "title：content" lines, and a message that arrives while the screen is open appears
 * only after refresh. Tapping a line copies it to the clipboard, and clearing shows the
 * empty-state text.
 */
package cn.prinodor.mob.DayDay.ui.activity

import android.app.Application
import android.content.ClipboardManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import cn.prinodor.mob.DayDay.AppHost
import cn.prinodor.mob.DayDay.latestToast
import cn.prinodor.mob.DayDay.tap
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobPushLogActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = AppHost(compose)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun pushToThisDevice(title: String, content: String) {
        // rid is filled by the getRegistrationId callback. settle runs before the push so the
        // callback has set rid and the message is addressed to this device.
        var rid = ""
        MobPush.getRegistrationId { rid = it }
        host.settle()
        MobPushServer.push(rid, title, content)
        host.settle()
    }

    @Test
    fun aPushedMessageIsLoggedRefreshedCopiedAndCleared() {
        MobSDK.submitPolicyGrantResult(true)
        pushToThisDevice("早安", "今天也记一篇日记吧")
        host.launch(MobPushLogActivity::class.java)
        compose.onNodeWithText("早安：今天也记一篇日记吧").assertExists()

        pushToThisDevice("晚安", "别忘了保存")
        // A message that arrives while the screen is open is not shown until refresh reloads the
        // log.
        compose.onNodeWithText("晚安：别忘了保存").assertDoesNotExist()
        compose.tap("刷新")
        compose.onNodeWithText("晚安：别忘了保存").assertExists()

        compose.tap("晚安：别忘了保存")
        assertEquals("Push 日志已复制", latestToast())
        assertEquals("晚安：别忘了保存", app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)

        compose.tap("清空日志")
        compose.onNodeWithText("暂无 Push 日志，收到推送后会显示在这里").assertExists()
        compose.onNodeWithText("早安：今天也记一篇日记吧").assertDoesNotExist()
    }
}
