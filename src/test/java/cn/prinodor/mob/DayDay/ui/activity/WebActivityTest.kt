/*
 * Drives WebActivity under Robolectric through one run. It starts the activity with a url and a
 * title in the intent, then checks that the title is on screen and that the web view loaded that
 * URL. It then checks that the back button steps back through the web view's history before it
 * closes the screen. In between, covering the screen with AboutActivity and then finishing it must
 * pause and then resume the web view.
 */
package cn.prinodor.mob.DayDay.ui.activity

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cn.prinodor.mob.DayDay.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun thePageLoadsBackGoesBackInItsHistoryAndPauseResumeReachIt() {
        val host = AppHost(compose)
        val web = host.launch(
            Intent(ApplicationProvider.getApplicationContext<Application>(), WebActivity::class.java)
                .putExtra("url", "https://example.com/a").putExtra("title", "示例")
        )
        compose.onNodeWithText("示例").assertExists()
        // The web view sits somewhere in the window's view tree, so it is found by walking down
        // from the decor view; the !! fails the test if there is none.
        val webView = findWebView(web.window.decorView)!!
        assertEquals("https://example.com/a", shadowOf(webView).lastLoadedUrl)

        // Robolectric's web view keeps no history of its own: the two pages visited are pushed to it.
        shadowOf(webView).pushEntryToHistory("https://example.com/a")
        shadowOf(webView).pushEntryToHistory("https://example.com/b")
        // With b pushed last, the web view stands on b, so back must return it to a and leave the
        // activity open.
        compose.onNodeWithContentDescription("返回").performClick()
        assertEquals("https://example.com/a", webView.url)
        assertFalse(web.isFinishing)

        host.launch(AboutActivity::class.java)
        assertTrue(shadowOf(webView).wasOnPauseCalled())
        host.top.finish()
        host.settle()
        assertTrue(shadowOf(webView).wasOnResumeCalled())

        // The web view is now at its first entry, with no page behind it, so back finishes the
        // activity instead.
        compose.onNodeWithContentDescription("返回").performClick()
        assertTrue(web.isFinishing)
    }

    /**
     * Searches depth first in child order and returns the first WebView met, or null if the tree
     * holds none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
