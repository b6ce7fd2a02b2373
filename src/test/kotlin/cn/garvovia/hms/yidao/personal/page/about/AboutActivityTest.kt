/*
 * Builds the about screen against the stub server. The tests check the app name, version and
 * title, and the check-update button when newer, when current and when offline. They also cover
 * the rate button with no app market and the version log list.
 */
package cn.garvovia.hms.yidao.personal.page.about

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import cn.garvovia.hms.yidao.personal.page.log.LogActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import testkit.signedIn
import testkit.toast
import testkit.waitFor
import update.dialog.UpdateDialog

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @After
    fun stop() = StubServer.stop()

    private fun about(newVersion: String?): AboutActivity {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // A null version skips the wait, for tests that don't depend on the update lookup.
        if (newVersion != null) waitFor { about.binding.tvNewVersion.text == newVersion }
        return about
    }

    @Test
    fun showsAppVersionAndOffersTheNewerOne() {
        signedIn()
        val about = about("v1.3.0")
        assertEquals(listOf("医道", "版本 1.2.0", "关于医道"),
            listOf(about.binding.tvAppName.text, about.binding.tvVersion.text, about.titleBinding.tvTitle.text).map { it.toString() })
        about.binding.btnCheckUpdate.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is UpdateDialog)
    }

    @Test
    fun checkUpdateWhenUpToDateOrWithoutAResult() {
        signedIn()
        // Dropping the second entry of the stub's version list leaves 1.2.0 as the newest, so the
        // button reports up to date.
        StubServer.state.getAsJsonArray("app_versions").remove(1)
        about("v1.2.0").binding.btnCheckUpdate.performClick()
        assertEquals("当前是最新版本", toast())
        StubServer.stop()
        val offline = about(null)
        // Waits until the latest toast is no longer the first screen's, so the next assertion
        // reads the click's own toast.
        waitFor { toast() != "当前是最新版本" }
        offline.binding.btnCheckUpdate.performClick()
        assertEquals("更新信息获取失败", toast())
    }

    @Test
    fun rateWithoutAnAppStoreToasts() {
        signedIn()
        // With checkActivities on, Robolectric throws when an intent resolves to no activity; the
        // rate button is expected to report that as the no-market toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        about(null).binding.btnScore.performClick()
        assertEquals("未找到应用市场", toast())
    }

    @Test
    fun logButtonListsTheVersions() {
        signedIn()
        val about = about(null)
        about.binding.btnLog.performClick()
        val log = Robolectric.buildActivity(LogActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        val list = log.binding.rvLog
        waitFor { list.adapter!!.itemCount == 2 }
        // Measuring and laying out by hand creates the view holders that
        // findViewHolderForAdapterPosition reads.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        val first = (list.findViewHolderForAdapterPosition(0) as RecyclerView.ViewHolder).itemView as TextView
        assertTrue(first.text.toString(), first.text.startsWith("v1.3.0 体验优化"))
    }
}
