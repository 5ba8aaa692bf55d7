package cn.prinodor.mob.DayDay.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.prinodor.mob.DayDay.adapter.MyFragmentPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// The older tabbed screens inflate material views, whose resources aapt v1 can't link; their pager
// runs on its own.
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    @Test
    fun aDeletedPageTakesItsTitleWithIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pager = MyFragmentPagerAdapter(activity.supportFragmentManager)
        pager.addPage(Fragment(), "日记")
        pager.addPage(Fragment(), "发现")
        pager.addPage(Fragment(), "我的")
        pager.delPage(1)
        assertEquals(listOf("日记", "我的"), (0 until pager.count).map { pager.getPageTitle(it) })
    }
}
