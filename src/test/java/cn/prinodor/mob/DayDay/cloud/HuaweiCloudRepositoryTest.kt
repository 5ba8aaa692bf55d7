/*
 * Checks how HuaweiCloudRepository stores diaries: save, open and edit; 20-row pages in two
 * orders; text search; listing and deleting ids; keeping one user's diaries from another; records
 * without an owner; and the error paths. Before each test, @Before signs in a fixed phone user
 * through the auth test's helper, so every call runs as that user unless a test switches users.
 * The private save, count and page helpers wrap the callback-style calls in await. save sleeps
 * briefly because new ids come from the millisecond clock.
 */
package cn.prinodor.mob.DayDay.cloud

import cn.prinodor.mob.DayDay.MyApp
import cn.prinodor.mob.DayDay.await
import cn.prinodor.mob.DayDay.awaitError
import cn.prinodor.mob.DayDay.cloud.HuaweiAuthRepositoryTest.Companion.signInPhone
import com.huawei.agc.clouddb.quickstart.model.BookInfo
import com.huawei.agconnect.auth.AGConnectAuth
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery
import com.huawei.agconnect.cloud.database.Text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HuaweiCloudRepositoryTest {

    @Before
    fun signIn() {
        signInPhone("13800000001")
    }

    @Test
    fun saveThenOpenThenEditADiary() {
        // An id of 0 saves a new diary, and the id it was given comes back.
        val id = save(0, "<p>今天很开心</p>", "今天很开心")

        val diary = await<HuaweiDiary> { ok, err -> HuaweiCloudRepository.getDiary(id, ok, err) }
        assertEquals(id, diary.id)
        assertEquals("<p>今天很开心</p>", diary.html)
        assertEquals("今天很开心", diary.snapshot)

        // Saving with an existing id must return that same id and update the record in place; the
        // count stays at 1.
        assertEquals(id, save(id, "<p>改过了</p>", "改过了"))
        assertEquals("<p>改过了</p>", await<HuaweiDiary> { ok, err -> HuaweiCloudRepository.getDiary(id, ok, err) }.html)
        assertEquals(1L, count())
    }

    @Test
    fun pagesOf20InBothSortOrders() {
        val ids = (1..45).map { save(0, "<p>第${it}篇</p>", "第${it}篇") }
        // Editing the first diary changes the order of the default sort, which the first page then
        // checks.
        save(ids.first(), "<p>第1篇改</p>", "第1篇改")

        // With offset 0 and 45 rows, a page holds 20, nextOffset is 0+20=20, and the just-edited
        // first diary comes first.
        val first = page(0, false)
        assertEquals(20, first.diaries.size)
        assertTrue(first.hasMore())
        assertEquals(20, first.nextOffset)
        assertEquals(ids.first(), first.diaries[0].id)
        // At offset 40 only 5 rows remain, so nextOffset is 40+5=45 and hasMore is false.
        val last = page(40, false)
        assertEquals(5, last.diaries.size)
        assertFalse(last.hasMore())
        assertEquals(45, last.nextOffset)
        assertEquals(45L, count())

        // Sorting by creation puts the newest first, so the first 20 ids are the saved ids
        // reversed, and the oldest diary ends the page at offset 40.
        val byCreation = page(0, true)
        assertEquals(ids.reversed().take(20), byCreation.diaries.map { it.id })
        assertEquals(ids.first(), page(40, true).diaries.last().id)
    }

    @Test
    fun searchFindsDiariesByTheirText() {
        save(0, "<p>去公园散步</p>", "去公园散步")
        val park = save(0, "<p>公园里的花开了</p>", "公园里的花开了")
        save(0, "<p>下雨天</p>", "下雨天")

        // Spaces around the query must not stop the match; both park diaries are found, with the
        // later one first. A query of only spaces must give an empty list.
        val found = await<List<HuaweiDiary>> { ok, err -> HuaweiCloudRepository.searchDiaries(" 公园 ", ok, err) }
        assertEquals(2, found.size)
        assertEquals(park, found[0].id)
        assertTrue(await<List<HuaweiDiary>> { ok, err -> HuaweiCloudRepository.searchDiaries("  ", ok, err) }.isEmpty())
    }

    @Test
    fun listIdsThenDeleteThemInOneTransaction() {
        val ids = (1..3).map { save(0, "<p>$it</p>", "$it") }

        assertEquals(ids.toSet(), await<List<Long>> { ok, err -> HuaweiCloudRepository.listDiaryIds(ok, err) }.toSet())
        // The duplicated id is deleted once, so the count is 2; an empty list deletes nothing and
        // gives 0.
        assertEquals(2, await<Int> { ok, err -> HuaweiCloudRepository.deleteDiaries(listOf(ids[0], ids[1], ids[0]), ok, err) })
        assertEquals(listOf(ids[2]), await<List<Long>> { ok, err -> HuaweiCloudRepository.listDiaryIds(ok, err) })
        assertEquals(0, await<Int> { ok, err -> HuaweiCloudRepository.deleteDiaries(emptyList(), ok, err) })
    }

    @Test
    fun anotherUsersDiariesCannotBeSeenChangedOrDeleted() {
        // The diary is saved by the @Before user, then the test switches to a second phone user.
        val mine = save(0, "<p>我的</p>", "我的")
        signInPhone("13900000002")
        val theirs = save(0, "<p>别人的</p>", "别人的")

        // Another user's diary reads as null rather than as an error.
        assertNull(await<HuaweiDiary?> { ok, err -> HuaweiCloudRepository.getDiary(mine, ok, err) })
        assertEquals(listOf(theirs), await<List<Long>> { ok, err -> HuaweiCloudRepository.listDiaryIds(ok, err) })
        assertTrue(await<List<HuaweiDiary>> { ok, err -> HuaweiCloudRepository.searchDiaries("我的", ok, err) }.isEmpty())
        assertEquals("日记不存在或无权修改",
            awaitError<Long> { ok, err -> HuaweiCloudRepository.saveDiary(mine, "<p>改</p>", "改", ok, err) }.message)
        // Deleting a mix of their own and someone else's diary must fail as a whole: the next line
        // checks that their own diary is still listed.
        assertEquals("笔记已变更或无权删除，请刷新后重试",
            awaitError<Int> { ok, err -> HuaweiCloudRepository.deleteDiaries(listOf(theirs, mine), ok, err) }.message)
        assertEquals(listOf(theirs), await<List<Long>> { ok, err -> HuaweiCloudRepository.listDiaryIds(ok, err) })
    }

    @Test
    fun aDiaryWithoutOwnerIsShownAndTakenOverByTheFirstUserWhoListsIt() {
        // Written straight into the zone with no userId, so no user owns this record.
        val legacy = BookInfo().apply { id = 7L; content = Text("<p>旧</p>"); snapshot = "旧" }
        MyApp.mCloudDBZone.executeUpsert(legacy)

        // The first user to list it sees it; a second user then counts 0, so the record now
        // belongs to the first user.
        assertEquals(listOf(7L), page(0, false).diaries.map { it.id })
        signInPhone("13900000003")
        assertEquals(0L, count())
    }

    @Test
    fun errorsWhenSignedOutOrTheZoneIsNotOpen() {
        AGConnectAuth.getInstance().signOut()
        assertEquals("当前登录已失效，请重新登录", awaitError<Long> { ok, err -> HuaweiCloudRepository.countDiaries(ok, err) }.message)

        signInPhone("13800000001")
        val zone = MyApp.mCloudDBZone
        // The zone is cleared to force the not-connected error; finally puts it back so the last
        // check and later tests have a zone again.
        MyApp.mCloudDBZone = null
        try {
            assertEquals("CloudDB 尚未连接", awaitError<HuaweiDiaryPage> { ok, err -> HuaweiCloudRepository.listDiariesPage(20, 0, false, ok, err) }.message)
        } finally {
            MyApp.mCloudDBZone = zone
        }
        // With the zone connected again, a page size of 0 must be refused with an
        // IllegalArgumentException.
        assertTrue(awaitError<HuaweiDiaryPage> { ok, err -> HuaweiCloudRepository.listDiariesPage(0, 0, false, ok, err) } is IllegalArgumentException)
    }

    private fun save(id: Long, html: String, snapshot: String): Long {
        // a new diary's id is the clock in ms: let it move on between saves
        Thread.sleep(2)
        return await { ok, err -> HuaweiCloudRepository.saveDiary(id, html, snapshot, ok, err) }
    }

    private fun count(): Long = await { ok, err -> HuaweiCloudRepository.countDiaries(ok, err) }

    /**
     * Every page request asks for 20 rows; only the offset and the sort order vary.
     */
    private fun page(offset: Int, byCreation: Boolean): HuaweiDiaryPage =
        await { ok, err -> HuaweiCloudRepository.listDiariesPage(20, offset, byCreation, ok, err) }
}
