package cn.prinodor.mob.DayDay

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start: launches the app under Robolectric as Android would (the manifest's launcher
 * activity, or -Dactivity=<class> with -Dextras=key=value,... given as strings), lets the routing
 * happen, prints the activity now on top and the texts its screen shows, and writes a PNG of that
 * screen to target/start.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = System.getProperty("activity")?.let { name ->
            Intent().setComponent(ComponentName(context, if (name.startsWith(".")) context.packageName + name else name))
        } ?: context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        System.getProperty("extras")?.split(',')?.filter { '=' in it }?.forEach {
            intent.putExtra(it.substringBefore('='), it.substringAfter('='))
        }
        val host = AppHost()
        host.launch(intent)
        host.settle(java.time.Duration.ofSeconds(3))
        val top = host.top
        val root = top.window.decorView
        println("TOP ${top.javaClass.name}")
        screenTexts(root).forEach { println("TEXT $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG target/start.png ${root.width}x${root.height}")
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
