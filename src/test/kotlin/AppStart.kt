/*
 * Robolectric run of the app's launcher activity against StubServer. It points AppConfig at the
 * stub and builds the activity named by the launch intent. It then prints each visible text, or
 * the hint when the text is empty, and writes a PNG of the decor view. NATIVE graphics mode and
 * the fixed 360x720dp qualifier make the drawing real and give it a set size.
 */
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import config.AppConfig
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The start command (README): the launcher against the server stand-in; prints its texts, writes target/app-start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppStart {
    /**
     * Walks the view tree depth first. A view that is not shown drops out with its whole subtree,
     * and a TextView with neither text nor hint adds nothing.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.ifEmpty { v.hint ?: "" }.toString()).filter { it.isNotEmpty() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        AppConfig.domainName = StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val root = Robolectric.buildActivity(cls, launch).setup().get().window.decorView
        println("${cls.simpleName} (server stand-in at ${AppConfig.domainName}):")
        texts(root).forEach { println("  $it") }
        // The bitmap takes the decor view's laid-out size, already measured by setup().
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        File("target/app-start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/app-start.png")
        StubServer.stop()
    }
}
