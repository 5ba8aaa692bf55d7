package cn.prinodor.mob.DayDay

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import cn.fly.verify.FreeLoginServer
import com.blankj.utilcode.util.SPStaticUtils
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start: launches the app under Robolectric as Android would (the manifest's launcher
 * activity, or -Dactivity=<class> with -Dextras=key=value,... given as strings), lets the routing
 * happen, prints the activity now on top and the texts its screen shows, and writes a PNG of that
 * screen to target/start.png. The app's data stays in target/start-data between runs, as on a
 * device (mvn clean makes a new user). -Dsim=<phone> puts a SIM with that number in the device;
 * -Dsteps=a|b|... plays a user's taps (a text) and typing (label=value; {sms} is the code of the
 * latest SMS). Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val saved = File("target/start-data")
        if (saved.isDirectory) {
            saved.copyRecursively(context.dataDir, overwrite = true)
            context.onCreate()
        }
        SPStaticUtils.put("verify_phone_url", FreeLoginServer.start())
        System.getProperty("sim")?.let {
            val telephony = shadowOf(context.getSystemService(TelephonyManager::class.java))
            telephony.setLine1Number(it)
            telephony.setSimOperator("46000")
        }
        val intent = System.getProperty("activity")?.let { name ->
            Intent().setComponent(ComponentName(context, if (name.startsWith(".")) context.packageName + name else name))
        } ?: context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        System.getProperty("extras")?.split(',')?.filter { '=' in it }?.forEach {
            intent.putExtra(it.substringBefore('='), it.substringAfter('='))
        }
        // while the app starts, frames come as the clock runs, as on a device, so that a screen asking
        // for frame after frame (the splash kept on screen) lets the looper go idle; the steps' taps
        // then wait for frames, which come at once again
        ShadowChoreographer.setPaused(true)
        val host = AppHost(compose)
        // about two seconds of the app's clock, with real time for its worker threads (the network)
        fun settle() = repeat(20) { host.settle(Duration.ofMillis(50)); Thread.sleep(50) }
        host.launch(intent)
        settle()
        ShadowChoreographer.setPaused(false)
        System.getProperty("steps")?.split('|')?.filter { it.isNotEmpty() }?.forEach { step ->
            if ('=' in step) {
                val value = step.substringAfter('=')
                compose.type(step.substringBefore('='), if (value == "{sms}") smsCode() else value)
            } else {
                compose.tap(step)
            }
            settle()
        }
        val top = host.top
        val root = top.window.decorView
        println("TOP ${top.javaClass.name}")
        screenTexts(root).forEach { println("TEXT $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG target/start.png ${root.width}x${root.height}")
        context.dataDir.copyRecursively(saved, overwrite = true)
    }

    companion object {
        /** The texts a screen shows: TextViews and the Compose texts, in order. */
        fun screenTexts(view: View): List<String> {
            val texts = mutableListOf<String>()
            fun walkNode(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) texts += it.text }
                node.children.forEach(::walkNode)
            }
            fun walk(v: View) {
                if (v.visibility != View.VISIBLE) return
                if (v is ViewRootForTest) walkNode(v.semanticsOwner.unmergedRootSemanticsNode)
                if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString()
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(view)
            return texts.filter { it.isNotBlank() }
        }
    }
}
