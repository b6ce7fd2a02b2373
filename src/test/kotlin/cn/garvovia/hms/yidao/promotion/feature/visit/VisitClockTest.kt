/*
 * Drives the clock-in tab of VisitMainActivity against StubServer, with a fixed server time and a
 * location fix at 30.0, 120.0. setUp starts the server, opens the host through its RouterNavigator
 * route and waits for the clocking form's nine rows. The getters re-read the fragment, the list
 * and the client model on every use, so they follow a rebuilt view. pickCustomer and choose play
 * the customer picker and the list pops, passing their results back to the host and idling the
 * main looper. tearDown stops the server and moves PictureSelector's static lastClickTime far
 * back.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garvovia.hms.yidao.api.model.bean.ClientBranch
import cn.garvovia.hms.yidao.promotion.R
import com.drake.brv.utils.models
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import router.RouterNavigator
import stubserver.StubServer
import visit.clock.ClientItem
import visit.clock.ClockPictureItem
import testkit.row
import testkit.waitFor

@RunWith(RobolectricTestRunner::class)
class VisitClockTest {
    private lateinit var host: VisitMainActivity
    /**
     * The clocking form is the fragment tagged tab0; RecordsFragment sits under tab1.
     */
    private val clocking get() = host.supportFragmentManager.findFragmentByTag("tab0") as ClockingFragment
    private val list get() = clocking.binding.promotionRvClock
    private fun text(i: Int) = list.row(i).findViewById<TextView>(R.id.promotion_value).text.toString()
    /**
     * Row 1's model; tests set its client field directly when they do not need the picker.
     */
    private val client get() = list.models!![1] as ClientItem

    @Before
    fun setUp() {
        startVisitServer()
        // The server time is two seconds before 10:00, so the clock button rolls over the hour
        // within a second.
        StubServer.state.addProperty("service_date", "2024-05-06 09:59:58")
        // The fix is set before the host is built, so the first location request finds it.
        fix(30.0, 120.0)
        RouterNavigator.navigate(app, "/promotionGroup/VisitMainActivity")
        // The host is built from the intent the route started on app, so the route must resolve to
        // VisitMainActivity.
        host = Robolectric.buildActivity(VisitMainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { list.models?.size == 9 }
    }

    @After
    fun tearDown() {
        StubServer.stop()
        // PictureSelector's (static) double-click clock would hold the next test's camera back
        ReflectionHelpers.setStaticField(DoubleUtils::class.java, "lastClickTime", -600_000L)
    }

    private fun refreshLocation() = list.row(0).findViewById<View>(R.id.iv_refresh).tap()

    /** Picks the customer at [row] of the picker (and the branch at [branch] of its pop). */
    private fun pickCustomer(row: Int, branch: Int? = null) {
        // Tapping the client row starts the customer picker for a result; without a location it
        // only raises a toast.
        list.row(1).tap()
        val started = shadowOf(host).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(VisitCustomerActivity::class.java, started.intent).setup().get()
        // The picker lists five rows, and the last of them, index 4, is the tip row.
        waitFor { picker.binding.uRvCompany.models?.size == 5 }
        picker.binding.uRvCompany.row(4).tap() // the tip row under the customers takes no tap
        assertFalse(picker.isFinishing)
        picker.binding.uRvCompany.row(row).tap()
        // A customer with several branches opens a branch list; a single-branch one, like row 0,
        // returns at once.
        branch?.let { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(it) }
        // The host gets RESULT_OK together with the picker's intent.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        idle()
    }

    /**
     * Taps a row, clicks each given item of its AlertDialog and confirms it; each clicked item is
     * marked, so several can be passed.
     */
    private fun choose(row: Int, vararg items: Int) {
        list.row(row).tap()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val pop = ShadowAlertDialog.getLatestAlertDialog()
        items.forEach { shadowOf(pop).clickOnItem(it) }
        pop.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun routeOpensTheHostOnTheClockingTab() {
        assertFalse(clocking.isHidden)
        assertTrue(host.supportFragmentManager.findFragmentByTag("tab1") is RecordsFragment)
        assertTrue(host.supportFragmentManager.findFragmentByTag("tab1")!!.isHidden)
        assertEquals("请选择拜访客户", text(1))
    }

    @Test
    fun timeButtonTicksFromTheServerTime() {
        waitFor(50) { clocking.binding.promotionTvTime.isShown }
        // Shown one second on from the server's 09:59:58.
        assertEquals("09:59:59确认打卡", clocking.binding.promotionTvTime.text.toString())
        idle(1000)
        // A further 1000 ms of looper time moves the display to 10:00:00, so the clock counts on
        // locally.
        assertEquals("10:00:00确认打卡", clocking.binding.promotionTvTime.text.toString())
    }

    @Test
    fun locationRefreshShowsTheAddress() {
        refreshLocation()
        // Coordinates are shown with six decimals.
        assertEquals("30.000000, 120.000000", list.row(0).findViewById<TextView>(R.id.promotion_tv_location).text.toString())
    }

    @Test
    fun customerWithOneBranchOrSeveralFillsTheClientRow() {
        list.row(1).tap()
        // Before any location is fetched, the client row refuses to open the picker.
        assertEquals("请先获取位置", ShadowToast.getTextOfLatestToast())
        refreshLocation()
        pickCustomer(0)
        assertEquals("仁和医院 总院", text(1))
        pickCustomer(1, branch = 1)
        assertEquals("康宁医院 西院", text(1))
    }

    @Test
    fun aPhotoTakenAfterTheViewIsRebuiltIsAdded() {
        // Detaching and attaching rebuilds the fragment's view; a photo chosen afterwards must
        // still reach the new list.
        host.supportFragmentManager.beginTransaction().detach(clocking).commitNow()
        host.supportFragmentManager.beginTransaction().attach(clocking).commitNow()
        waitFor { list.models?.size == 9 }
        idle(1000) // PictureSelector takes no call within 800 ms of the clock's start
        // The first cell of row 2's picture list opens PictureSelector.
        list.row(2).findViewById<RecyclerView>(R.id.promotion_list).row(0).tap()
        SelectorProviders.getInstance().run {
            selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { path = "/p/a.jpg" }))
            destroy()
        }
        // Gives the delivered result time to reach the list.
        idle(600)
        // The added path sits before the empty add slot.
        assertEquals(listOf("/p/a.jpg", ""), (list.models!![2] as ClockPictureItem).pictures)
    }

    @Test
    fun purposeAndFocusPopsFillTheirRows() {
        // Items 0 and 2 are marked and shown joined by a comma.
        choose(3, 0, 2)
        assertEquals("产品推广,客情维护", text(3))
        choose(4, 1)
        assertEquals("价格", text(4))
    }

    @Test
    fun visitorCountCapsAt20AndCountersCount() {
        // Setting the text directly runs the rows' watchers: 25 visitors are cut back to 20, and
        // each counter shows its length against the limit, 3/30 and 4/300.
        list.row(5).findViewById<TextView>(R.id.promotion_value).text = "心内科"
        list.row(6).findViewById<TextView>(R.id.promotion_value).text = "25"
        list.row(8).findViewById<TextView>(R.id.promotion_value).text = "请带资料"
        assertEquals("20", text(6))
        assertEquals("3/30", list.row(5).findViewById<TextView>(R.id.promotion_counter).text.toString())
        assertEquals("4/300", list.row(8).findViewById<TextView>(R.id.promotion_counter).text.toString())
    }

    @Test
    fun starsSetTheEffectLabel() {
        val stars = list.row(7).findViewById<RecyclerView>(R.id.promotion_list)
        // The second star sets the label 良好.
        stars.row(1).tap()
        assertEquals("良好", text(7))
    }

    @Test
    fun clockInChecksTheFormAndTheDistance() {
        // This client lies within about 0.001 degrees of the fix, so with no photo added the
        // missing proof is the failure reported.
        client.client = ClientBranch(11, "总院", 1, "仁和医院", 30.001, 120.001)
        clocking.binding.promotionTvTime.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请上传拜访凭证" }
        // 0.1 degree of latitude is about 11 km north of the fix; the clock-in is refused and the
        // chosen client is cleared.
        client.client = ClientBranch(31, "本部", 3, "远郊卫生院", 30.1, 120.0)
        clocking.binding.promotionTvTime.tap()
        assertEquals("所选客户不在打卡范围内，请重新选择客户", ShadowToast.getTextOfLatestToast())
        assertNull(client.client)
    }

    @Test
    fun fullFormStoresTheVisitAndTheSuccessScreenSubmitsIt() {
        client.client = ClientBranch(11, "总院", 1, "仁和医院", 30.001, 120.001)
        idle(1000) // PictureSelector takes no call within 800 ms of the clock's start
        list.row(2).findViewById<RecyclerView>(R.id.promotion_list).row(0).tap()
        // a camera photo (a noisy 800 x 800 JPEG, over the 100 KB that is kept as it is) goes through the compress step
        val photo = File.createTempFile("proof", ".jpg").apply {
            // 640000 is 800 by 800 pixels, with pixel i at x = i % 800 and y = i / 800 (i = 801
            // gives 1, 1); the i * 7919 colours vary from pixel to pixel.
            ImageIO.write(BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB).apply { for (i in 0 until 640_000) setRGB(i % 800, i / 800, i * 7919) }, "jpg", this)
        }
        var compressed: String? = null
        // The compress engine is called directly, and its callback reports the output path.
        SelectorProviders.getInstance().selectorConfig.compressFileEngine.onStartCompress(app, arrayListOf(Uri.fromFile(photo))) { _, out -> compressed = out }
        waitFor { compressed != null }
        // Compressed output is written under the app's cache directory.
        assertTrue(compressed!!.startsWith(app.cacheDir.path))
        SelectorProviders.getInstance().run {
            // Marked as compressed, the item is listed by its compressPath rather than its
            // original path.
            selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { path = photo.path; compressPath = compressed; isCompressed = true }))
            destroy()
        }
        idle(600)
        assertEquals(listOf(compressed, ""), (list.models!![2] as ClockPictureItem).pictures)
        // Fills the remaining required rows: purpose, focus, department, visitor count and a star.
        choose(3, 0)
        choose(4, 0)
        list.row(5).findViewById<TextView>(R.id.promotion_value).text = "心内科"
        list.row(6).findViewById<TextView>(R.id.promotion_value).text = "3"
        list.row(7).findViewById<RecyclerView>(R.id.promotion_list).row(0).tap()
        clocking.binding.promotionTvTime.tap()
        // A successful clock-in starts ClockSuccessActivity.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val success = Robolectric.buildActivity(ClockSuccessActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor { success.binding.promotionTvSubmit.isEnabled }
        // The clock-in has already stored the visit on the server before anything is submitted.
        val record = StubServer.state["visits"].asJsonArray.last().asJsonObject
        assertEquals("仁和医院" to "产品推广", record["org_name"].asString to record["visit_types_text"].asString)
        assertEquals(true, success.binding.promotionTvInfo.text.contains("拜访科室：心内科"))
        // After a successful clock-in the chosen client is cleared for the next visit.
        assertEquals(null, client.client)
        success.binding.promotionTvSubmit.tap()
        waitFor { success.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, record["submit_status"].asInt)
        assertEquals(1, record["normal_picture"].asJsonArray.size())
    }
}
