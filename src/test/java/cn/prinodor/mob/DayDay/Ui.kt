package cn.prinodor.mob.DayDay

import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The clickable node showing this text (a button, a row, a link). */
fun ComposeTestRule.clickable(text: String): SemanticsNodeInteraction =
    onNode(hasText(text) and hasClickAction(), useUnmergedTree = false)

/**
 * Taps the clickable node with this text (or an icon with this description), or else the view with
 * this text in the latest dialog.
 */
fun ComposeTestRule.tap(text: String) {
    val shown = hasText(text) or hasContentDescription(text)
    scrollToIfUncomposed(shown)
    val target = shown and hasClickAction()
    if (onAllNodes(target).fetchSemanticsNodes().isNotEmpty()) {
        // a row further down a list is scrolled into view first, as a user would
        runCatching { onNode(target).performScrollTo() }
        onNode(target).performClick()
    } else {
        val root = ShadowDialog.getLatestDialog()?.window?.decorView ?: throw AssertionError("no \"$text\" to tap")
        findView(root, text)?.performClick() ?: throw AssertionError("no \"$text\" to tap")
    }
    waitForIdle()
}

/** A lazy list composes its lower rows only once they are scrolled to: scrolls to a node not composed yet. */
fun ComposeTestRule.scrollToIfUncomposed(matcher: SemanticsMatcher) {
    if (onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
        runCatching { onNode(hasScrollToNodeAction()).performScrollToNode(matcher) }
    }
}

/** A clickable node that shows no text, no description and no on/off state (a bare icon or tap area). */
val isUnlabelledClickable = androidx.compose.ui.test.SemanticsMatcher("unlabelled clickable") {
    val config = it.config
    androidx.compose.ui.semantics.SemanticsActions.OnClick in config &&
        androidx.compose.ui.semantics.SemanticsProperties.Text !in config &&
        androidx.compose.ui.semantics.SemanticsProperties.ContentDescription !in config &&
        androidx.compose.ui.semantics.SemanticsProperties.ToggleableState !in config
}

/** Types into the text field labelled (or with the placeholder) label, scrolled into view first. */
fun ComposeTestRule.type(label: String, value: String) {
    scrollToIfUncomposed(hasText(label) and hasSetTextAction())
    onNode(hasText(label) and hasSetTextAction()).performTextInput(value)
}

private fun findView(view: View, text: String): View? {
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findView(view.getChildAt(i), text)?.let { return it }
    return null
}

/** The code in the latest SMS that the SMS stand-in delivered as a notification. */
fun smsCode(): String {
    val manager = ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(NotificationManager::class.java)
    val sms = shadowOf(manager).allNotifications.last { it.channelId == "mob_sms" }
    return Regex("\\d{6}").find(sms.extras.getCharSequence("android.text").toString())!!.value
}

/** The text of the latest toast, whether made with makeText or with the app's toast layout. */
fun latestToast(): String? = ShadowToast.getLatestToast()?.let { toast ->
    ShadowToast.getTextOfLatestToast() ?: (toast.view?.findViewById<TextView>(R.id.toast_text))?.text?.toString()
}

/** Stores count diaries of the user straight into the zone: ids and publish times a minute apart, newest last. */
fun seedDiaries(userId: String, count: Int, from: Int = 1) {
    MyApp.mCloudDBZone.executeUpsert((from until from + count).map { i ->
        com.huawei.agc.clouddb.quickstart.model.BookInfo().apply {
            id = 1_700_000_000_000L + i * 60_000L
            publishTime = java.util.Date(id!!)
            content = com.huawei.agconnect.cloud.database.Text("<p>第${i}篇日记</p>")
            snapshot = "第${i}篇日记"
            this.userId = userId
        }
    })
}
