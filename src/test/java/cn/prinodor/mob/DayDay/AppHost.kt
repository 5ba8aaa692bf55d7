package cn.prinodor.mob.DayDay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Plays the system's part for the app under Robolectric: starts the activities the app asks for
 * (pausing the one below), destroys the ones that finish (resuming the one below), hands results
 * back, and lets the main looper's clock run so that posted and delayed work happens. With a
 * Compose test rule, the compositions' clock runs along with it.
 */
class AppHost(private val compose: ComposeTestRule? = null) {
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val pendingResults = mutableMapOf<Activity, Pair<Activity, Int>>()

    init {
        // utilcodex caches the preferences it has opened in a static map that outlives each test's
        // app; forgetting them makes it open this app's files (whose data stays).
        (com.blankj.utilcode.util.SPUtils::class.java.getDeclaredField("SP_UTILS_MAP")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    val top: Activity get() = stack.last().get()

    /** Starts the activity and settles; returns that activity, which may have finished since. */
    fun launch(intent: Intent): Activity {
        start(intent, null)
        val launched = top
        settle()
        return launched
    }

    fun launch(activity: Class<out Activity>): Activity =
        launch(Intent(ApplicationProvider.getApplicationContext(), activity))

    /** Runs the main looper for the given time, following every start and finish on the way. */
    fun settle(duration: Duration = Duration.ofMillis(500)) {
        val step = Duration.ofMillis(50)
        var left = duration
        do {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            compose?.mainClock?.advanceTimeBy(step.toMillis())
            left = left.minus(step)
            while (follow()) shadowOf(Looper.getMainLooper()).idle()
        } while (!left.isNegative)
    }

    /** Settles until the condition holds, letting worker threads (the network) run too; at most 10 s. */
    fun settleUntil(condition: () -> Boolean) = idleUntil({ settle(Duration.ofMillis(50)) }, condition)

    private fun follow(): Boolean {
        val started = app().nextStartedActivity
        if (started != null) {
            val caller = stack.lastOrNull()?.get()
            val forResult = caller?.let { shadowOf(it).peekNextStartedActivityForResult() }
            start(started, forResult?.let { caller to it.requestCode })
            return true
        }
        val finished = stack.firstOrNull { it.get().isFinishing } ?: return false
        val wasTop = finished === stack.last()
        pendingResults.remove(finished.get())?.let { (caller, code) ->
            val result = shadowOf(finished.get())
            shadowOf(caller).receiveResult(finished.intent, result.resultCode, result.resultIntent)
        }
        finished.pause().stop().destroy()
        stack.remove(finished)
        if (wasTop && stack.isNotEmpty()) stack.last().restart().resume()
        return true
    }

    private fun app() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())

    private fun start(intent: Intent, caller: Pair<Activity, Int>?) {
        val component = intent.component ?: return
        val cls = Class.forName(component.className).asSubclass(Activity::class.java)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && stack.any { it.get().javaClass == cls }) {
            while (stack.last().get().javaClass != cls) stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.last().newIntent(intent).resume()
            return
        }
        stack.lastOrNull()?.takeIf { !it.get().isFinishing }?.pause()?.stop()
        val controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume()
        // as in ActivityThread, an activity that has started another one is not made visible
        if (app().peekNextStartedActivity() == null) controller.visible()
        caller?.let { pendingResults[controller.get()] = it }
        stack.add(controller)
    }
}
