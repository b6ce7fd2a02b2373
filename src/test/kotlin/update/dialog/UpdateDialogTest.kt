/*
 * Tests UpdateDialog.show on a plain host activity. A stored skip suppresses later shows unless it
 * is ignored, a required update hides skip and cannot be cancelled, and a link that is not an apk
 * is refused with a toast. A download from the stub server ends in a confirm and an install
 * intent. The show helper builds an UpdateEntity in which only the link and the required flag vary
 * between tests.
 */
package update.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.garvovia.hms.yidao.api.model.bean.UpdateEntity
import cn.garvovia.hms.yidao.user.R
import cn.welvebex.hms.ui.pop.ConfirmPop
import com.blankj.utilcode.util.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import testkit.toast
import testkit.waitFor

@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh host.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** utilcodex keeps its SharedPreferences across the run: a skip stored by another test is cleared. */
    @Before
    fun clearSkip() = SPUtils.getInstance().remove("skipUpdate10300")

    @After
    fun stop() = StubServer.stop()

    /**
     * Returns the newest dialog only if it differs from the one before the call, so null means
     * show opened nothing.
     */
    private fun show(link: String = "http://127.0.0.1/yidao.apk", required: Int = 0, ignoreSkip: Boolean = false): UpdateDialog? {
        val before = ShadowDialog.getLatestDialog()
        UpdateDialog.show(host, UpdateEntity(link, required, "1", "0", 1, "体验优化", "", "3"), ignoreSkip)
        return (ShadowDialog.getLatestDialog() as? UpdateDialog)?.takeIf { it !== before }
    }

    private fun UpdateDialog.view(id: Int) = findViewById<View>(id)

    @Test
    fun skipIsStoredAndLaterShowsAreSuppressed() {
        val dialog = show()!!
        dialog.view(R.id.tv_update_skip).performClick()
        // Skipping stores 1 under the version key and closes the dialog.
        assertEquals(1, SPUtils.getInstance().getInt("skipUpdate10300"))
        assertFalse(dialog.isShowing)
        // With the skip stored, a second show opens nothing.
        assertEquals(null, show())
        // ignoreSkip opens the dialog despite the stored skip, and its title carries the version
        // and the notes.
        assertEquals("v1.3.0 体验优化", (show(ignoreSkip = true)!!.view(R.id.tv_update_title) as android.widget.TextView).text)
    }

    @Test
    fun forcedUpdateHidesSkipAndCannotBeCancelled() {
        val dialog = show(required = 1)!!
        // The skip button and its divider are both gone.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.tv_update_skip, R.id.v_update_divider).map { dialog.view(it).visibility })
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun aLinkThatIsNoApkIsRefused() {
        show("http://127.0.0.1/yidao.zip")!!.view(R.id.tv_update_download).performClick()
        // A zip link is refused with this toast, and no download starts.
        assertEquals("不是有效 http/https 链接", toast())
    }

    @Test
    fun downloadCompletesAndAsksToInstall() {
        // Only this test needs the server, so it starts it here and downloads from its /download
        // path.
        val dialog = show(StubServer.start() + "/download/yidao.apk")!!
        dialog.view(R.id.tv_update_download).performClick()
        // The update dialog closes on the click, before the download ends.
        assertFalse(dialog.isShowing)
        waitFor { ShadowDialog.getLatestDialog() is ConfirmPop }
        ShadowDialog.getLatestDialog().findViewById<View>(cn.welvebex.hms.ui.R.id.tv_confirm).performClick()
        // Confirming starts an ACTION_VIEW intent with the apk MIME type.
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
    }
}
