/*
 * Drives the diary editor through Robolectric and the Compose test rule for a signed-in phone
 * account that has one seeded diary. The tests open an existing diary by id, create one from the
 * home list's add button, delete one after a countdown, and reject bad ids. Each test launches
 * screens through AppHost and acts on the EditText or on Compose nodes. It then calls settle so
 * queued work finishes, and checks the toast, the top activity and the cloud copy read back
 * through await.
 */
package cn.prinodor.mob.DayDay.ui.activity

import android.app.Application
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.prinodor.mob.DayDay.AppHost
import cn.prinodor.mob.DayDay.R
import cn.prinodor.mob.DayDay.await
import cn.prinodor.mob.DayDay.clickable
import cn.prinodor.mob.DayDay.isUnlabelledClickable
import cn.prinodor.mob.DayDay.cloud.HuaweiAuthRepositoryTest.Companion.signInPhone
import cn.prinodor.mob.DayDay.cloud.HuaweiCloudRepository
import cn.prinodor.mob.DayDay.cloud.HuaweiDiary
import cn.prinodor.mob.DayDay.latestToast
import cn.prinodor.mob.DayDay.seedDiaries
import cn.prinodor.mob.DayDay.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DocumentActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = AppHost(compose)
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * firstId is both the documentId passed in the intent and an epoch-millisecond time. The first
     * test formats it with Date to build the expected metadata line, so the seeded first diary is
     * expected to carry exactly this id and creation time.
     */
    private val firstId = 1_700_000_000_000L + 60_000L

    @Before
    fun diary() {
        seedDiaries(signInPhone("13800000031").uid, 1)
    }

    @Test
    fun aDiaryOpensWithItsTextAndMetadataThenUndoRedoAndSave() {
        val editor = host.launch(Intent(context, DocumentActivity::class.java).putExtra("documentId", firstId))
        val text = editor.findViewById<EditText>(R.id.aredittext)!!
        // Whitespace is stripped before comparing, so the editor's spacing of the content does not
        // affect the check. The text "第1篇日记" has five characters, which matches the "5字" count
        // expected in the metadata line.
        assertEquals("第1篇日记", text.text.replace(Regex("\\s"), ""))
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(firstId))
        assertEquals("$date ｜ 5字", editor.findViewById<TextView>(R.id.editor_metadata)!!.text.toString())

        // Two separate appends must become two undo steps. Undo removes only the last one ("了"),
        // leaving "第1篇日记，天晴", and redo puts it back.
        text.text.append("，天晴")
        text.text.append("了")
        compose.onNodeWithContentDescription("撤销").performClick()
        assertEquals("第1篇日记，天晴", text.text.replace(Regex("\\s"), ""))
        compose.onNodeWithContentDescription("重做").performClick()
        assertEquals("第1篇日记，天晴了", text.text.replace(Regex("\\s"), ""))
        compose.tap("保存")
        // settle lets the cloud save and its callback complete before the test checks that the
        // editor finished and what toast it showed.
        host.settle()

        assertTrue(editor.isFinishing)
        assertEquals("日记已保存到云端", latestToast())
        // await turns the ok/err callback pair into a return value, so the saved snapshot is read
        // back from the cloud rather than from the screen.
        val saved = await<HuaweiDiary> { ok, err -> HuaweiCloudRepository.getDiary(firstId, ok, err) }
        assertEquals("第1篇日记，天晴了", saved.snapshot)
    }

    @Test
    fun theAddButtonOpensAnEmptyEditorWhoseSaveTheHomeListShows() {
        host.launch(HomeActivity::class.java)
        // The add button has no label, so it is found with isUnlabelledClickable. The test relies
        // on it being the only such node on the home screen.
        compose.onNode(isUnlabelledClickable).performClick()
        host.settle()
        val text = host.top.findViewById<EditText>(R.id.aredittext)!!
        assertEquals("", text.text.toString())

        // Appending and then clearing leaves the field empty after a real edit. Save must still
        // refuse with the empty-content toast and keep the editor open.
        text.text.append(" ")
        text.text.clear()
        compose.tap("保存")
        assertEquals("您还没有输入内容哦！", latestToast())
        text.text.append("新的 一天")
        compose.tap("保存")
        host.settle()

        assertEquals(HomeActivity::class.java, host.top.javaClass)
        compose.onNodeWithText("2篇笔记").assertExists()
        // The diary was typed as "新的 一天" with a space, but the list is expected to show "新的一天", so
        // the home list shows the text without its whitespace.
        compose.onNodeWithText("新的一天").assertExists()
    }

    @Test
    fun deleteRemovesTheDiaryAfterTheCountdownAndTheHomeListReloads() {
        host.launch(HomeActivity::class.java)
        compose.clickable("第1篇日记").performClick()
        host.settle()
        val editor = host.top
        compose.onNodeWithContentDescription("更多").performClick()
        compose.tap("删除")
        compose.onNodeWithText("删除 1 篇笔记？").assertExists()
        // While its label still carries the 5s countdown, the confirm button must be disabled.
        // Advancing the clock by five seconds relabels it and enables it.
        compose.clickable("确认删除（5s）").assertIsNotEnabled()
        host.settle(Duration.ofSeconds(5))
        compose.clickable("确认删除").assertIsEnabled().performClick()
        host.settle()

        assertTrue(editor.isFinishing)
        assertEquals("笔记已删除", latestToast())
        // Reading the deleted id back must yield null rather than an error.
        assertNull(await<HuaweiDiary?> { ok, err -> HuaweiCloudRepository.getDiary(firstId, ok, err) })
        assertEquals(HomeActivity::class.java, host.top.javaClass)
        compose.onNodeWithText("0篇笔记").assertExists()
    }

    @Test
    fun aZeroOrMissingIdClosesWithItsMessage() {
        // An id of 0 fails the id check and gives one toast. An id that is not in the cloud, 42,
        // passes that check but gives the not-found toast. Both cases close the editor.
        val zero = host.launch(Intent(context, DocumentActivity::class.java).putExtra("documentId", 0L))
        assertTrue(zero.isFinishing)
        assertEquals("日记信息获取失败", latestToast())

        val missing = AppHost(compose).launch(Intent(context, DocumentActivity::class.java).putExtra("documentId", 42L))
        assertTrue(missing.isFinishing)
        assertEquals("云端日记不存在", latestToast())
    }
}
