/*
 * Exercises the home screen that HomeActivity shows, against the cloud repository. Before each
 * test a phone user is signed in and given 25 seeded diaries, and the screen is then driven
 * through Compose semantics. The tests cover paging and pull-to-refresh, keeping the grid and sort
 * choices in the diary_display preferences, and the failed-load and retry state when
 * MyApp.mCloudDBZone is null. They also cover debounced search, including dropping a stale answer,
 * and multi-select deletion behind a five-second countdown. Seeded diary n is expected to have the
 * id 1_700_000_000_000 plus n minutes.
 */
package cn.prinodor.mob.DayDay.ui.miuix

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import cn.prinodor.mob.DayDay.AppHost
import cn.prinodor.mob.DayDay.MyApp
import cn.prinodor.mob.DayDay.await
import cn.prinodor.mob.DayDay.clickable
import cn.prinodor.mob.DayDay.cloud.HuaweiAuthRepositoryTest.Companion.signInPhone
import cn.prinodor.mob.DayDay.cloud.HuaweiCloudRepository
import cn.prinodor.mob.DayDay.latestToast
import cn.prinodor.mob.DayDay.seedDiaries
import cn.prinodor.mob.DayDay.tap
import cn.prinodor.mob.DayDay.type
import cn.prinodor.mob.DayDay.ui.activity.DocumentActivity
import cn.prinodor.mob.DayDay.ui.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MiuixHomeScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = AppHost(compose)
    private lateinit var uid: String

    @Before
    fun diaries() {
        // The uid is kept so a test can seed more diaries for the same user later on.
        uid = signInPhone("13800000021").uid
        seedDiaries(uid, 25)
    }

    @Test
    fun pagesOf20LoadMoreAtTheEndAndRefreshOnPull() {
        host.launch(HomeActivity::class.java)
        compose.onNodeWithText("25篇笔记").assertExists()
        // Index 19 is the last item of the first page of 20, so reaching it loads the next page.
        // After settling, index 24 exists and holds 第1篇日记, which shows the list runs newest first.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(19)
        host.settle()
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(24)
        compose.onNodeWithText("第1篇日记").assertExists()

        seedDiaries(uid, 1, from = 26)
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        // The 26th diary is added behind the screen's back; a pull-down at the top must refresh
        // both the count and the list to show it.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        host.settle()
        compose.onNodeWithText("26篇笔记").assertExists()
        compose.onNodeWithText("第26篇日记").assertExists()
    }

    @Test
    fun gridAndSortChoicesAreKeptAfterARestart() {
        host.launch(HomeActivity::class.java)
        compose.onNodeWithContentDescription("更多").performClick()
        compose.tap("宫格模式")
        compose.onNodeWithContentDescription("更多").performClick()
        compose.tap("按创建时间排序")
        host.settle()

        // Both choices land in the diary_display preferences under grid and creation; a false
        // default in the read means an unsaved key fails the check.
        val display = ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("diary_display", Context.MODE_PRIVATE)
        assertTrue(display.getBoolean("grid", false))
        assertTrue(display.getBoolean("creation", false))
        host.top.finish()
        host.settle()
        // A fresh AppHost relaunches the screen after the first one finished; the menu offering
        // 列表模式 shows that grid mode was restored.
        AppHost(compose).launch(HomeActivity::class.java)
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("列表模式").assertExists()
    }

    @Test
    fun aFailedLoadShowsItsMessageAndRetryLoads() {
        // The zone is saved and then nulled so the first load fails, and it is put back before
        // retry so the retry can succeed.
        val zone = MyApp.mCloudDBZone
        MyApp.mCloudDBZone = null
        host.launch(HomeActivity::class.java)
        compose.onNodeWithText("读取云端日记失败，请稍后重试").assertExists()
        compose.onNodeWithText("数量暂不可用").assertExists()

        MyApp.mCloudDBZone = zone
        compose.tap("重试")
        host.settle()
        compose.onNodeWithText("25篇笔记").assertExists()
        compose.onNodeWithText("第25篇日记").assertExists()
    }

    @Test
    fun searchFindsByTextAfterTheDebounceAndOpensTheResult() {
        host.launch(HomeActivity::class.java)
        compose.onNodeWithContentDescription("搜索").performClick()
        host.settle()
        compose.type("搜索笔记", "第12篇")
        // 100 ms in, the searching text must be on screen; the full settle after it lets the
        // answer arrive.
        host.settle(Duration.ofMillis(100))
        compose.onNodeWithText("正在搜索…").assertExists()
        host.settle()
        compose.onNodeWithText("第12篇日记").assertExists()

        compose.clickable("第12篇日记").performClick()
        host.settle()
        assertEquals(DocumentActivity::class.java, host.top.javaClass)
        // 第12篇 has the id 1_700_000_000_000 + 12 × 60_000 = 1_700_000_720_000, which must reach
        // DocumentActivity as documentId.
        assertEquals(1_700_000_000_000L + 12 * 60_000L, host.top.intent.getLongExtra("documentId", 0))
    }

    @Test
    fun anAnswerForAnEarlierQueryIsDropped() {
        host.launch(HomeActivity::class.java)
        compose.onNodeWithContentDescription("搜索").performClick()
        compose.type("搜索笔记", "第12篇")
        val field = compose.onNode(hasSetTextAction()).fetchSemanticsNode()
        // With autoAdvance off, time moves only through advanceTimeBy, so the first query's search
        // is left in flight when the text is changed.
        compose.mainClock.autoAdvance = false
        compose.mainClock.advanceTimeBy(300)
        // the query changes while the answer for 第12篇 is still on its way
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("第13篇"))
        compose.mainClock.advanceTimeBy(20)
        // Idling the main looper delivers whatever was posted for 第12篇; the screen must drop it
        // because the query is now 第13篇.
        shadowOf(Looper.getMainLooper()).idle()
        compose.mainClock.advanceTimeBy(20)
        compose.onNodeWithText("第12篇日记").assertDoesNotExist()
        compose.onNodeWithText("正在搜索…").assertExists()

        compose.mainClock.autoAdvance = true
        host.settle()
        compose.onNodeWithText("第13篇日记").assertExists()
    }

    @Test
    fun aSearchWithoutMatchOrThatFailsSaysSo() {
        host.launch(HomeActivity::class.java)
        compose.onNodeWithContentDescription("搜索").performClick()
        compose.type("搜索笔记", "没有这篇")
        host.settle()
        compose.onNodeWithText("未找到相关笔记").assertExists()

        // The zone stays null from here on, so the search started after cancel and reopen must
        // report failure rather than no match.
        MyApp.mCloudDBZone = null
        compose.tap("取消")
        compose.onNodeWithContentDescription("搜索").performClick()
        compose.type("搜索笔记", "第3篇")
        host.settle()
        compose.onNodeWithText("搜索失败，请稍后重试").assertExists()
    }

    @Test
    fun selectAllDeletesEveryDiaryAfterTheCountdown() {
        host.launch(HomeActivity::class.java)
        compose.onNodeWithContentDescription("更多").performClick()
        compose.tap("编辑")
        compose.clickable("第25篇日记").performClick()
        compose.onNodeWithText("已选择 1 项").assertExists()
        compose.tap("全选")
        host.settle()
        compose.onNodeWithText("已选择 25 项").assertExists()

        compose.tap("删除")
        compose.onNodeWithText("删除 25 篇笔记？").assertExists()
        // The confirm button stays disabled while its label counts down from 5s; after five
        // seconds it is enabled and the count is gone from the label.
        compose.clickable("确认删除（5s）").assertIsNotEnabled()
        host.settle(Duration.ofSeconds(5))
        compose.clickable("确认删除").assertIsEnabled().performClick()
        host.settle()

        assertEquals("已删除所选笔记", latestToast())
        compose.onNodeWithText("0篇笔记").assertExists()
        compose.onNodeWithText("笔记").assertExists()
        // Counting straight from the repository proves the deletion reached the cloud, not just
        // the list.
        assertEquals(0L, await<Long> { ok, err -> HuaweiCloudRepository.countDiaries(ok, err) })
    }

    @Test
    fun cancelOrBackLeavesSelectionAndAChangedSelectionIsNotDeleted() {
        host.launch(HomeActivity::class.java)
        compose.onNodeWithContentDescription("更多").performClick()
        compose.tap("编辑")
        compose.tap("取消")
        compose.onNodeWithText("25篇笔记").assertExists()
        compose.onNodeWithContentDescription("更多").performClick()
        compose.tap("编辑")
        (host.top as HomeActivity).onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText("25篇笔记").assertExists()
        assertFalse(host.top.isFinishing)

        compose.onNodeWithContentDescription("更多").performClick()
        compose.tap("编辑")
        compose.clickable("第25篇日记").performClick()
        compose.tap("删除")
        // Diary 25 is deleted behind the screen while the countdown runs, so the confirmed delete
        // fails, the toast shows, and the single selection stays.
        await<Int> { ok, err -> HuaweiCloudRepository.deleteDiaries(listOf(1_700_000_000_000L + 25 * 60_000L), ok, err) }
        host.settle(Duration.ofSeconds(5))
        compose.clickable("确认删除").performClick()
        host.settle()
        assertEquals("删除失败，请刷新后重试", latestToast())
        compose.onNodeWithText("已选择 1 项").assertExists()
    }
}
