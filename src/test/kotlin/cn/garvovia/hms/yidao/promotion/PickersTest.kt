/*
 * Drives each picker screen under Robolectric against StubServer, starting it the same way its
 * callers do, and checks what it shows or returns. setUp points AppConfig at a freshly started
 * server, saves a user with a token and builds a plain AppCompatActivity as the host; tearDown
 * stops the server. pick sends an intent through RouterNavigator.startForResult and builds
 * whichever activity the host's shadow recorded as started. It then lets the test body act on that
 * activity and hands the picker's result code and intent back to the host, so the registered
 * callback captures the PageProtocol. The area popup and SelectMediaView tests work on the host
 * directly: they reach the popup's NumberPickers by child position and feed PictureSelector's
 * result listener by hand.
 */
package cn.garvovia.hms.yidao.promotion

import account.UserInfo
import account.UserManager
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.area.picker.AreaUtils
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.model.info.LocalMediaInfo
import cn.garvovia.hms.yidao.api.view.media.SelectMediaView
import cn.garvovia.hms.yidao.promotion.model.bean.TaskDetailHeadCardBean.TaskArea
import cn.garvovia.hms.yidao.promotion.page.allarea.AllAreaActivity
import cn.garvovia.hms.yidao.promotion.page.allarea.AllAreaProtocol
import cn.garvovia.hms.yidao.promotion.page.client.SelectClientActivity
import cn.garvovia.hms.yidao.promotion.page.client.SelectClientProtocol
import cn.garvovia.hms.yidao.promotion.page.medicine.SelectMedicineActivity
import cn.garvovia.hms.yidao.promotion.page.medicine.SelectMedicineProtocol
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import config.AppConfig
import java.time.Duration
import com.luck.picture.lib.utils.DoubleUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import router.RouterNavigator
import stubserver.StubServer
import testkit.row

/** The pickers, each started as its caller starts it (RecordInfoSearchCard's protocols, AllAreaProtocol). */
@RunWith(RobolectricTestRunner::class)
class PickersTest {
    /**
     * Rebuilt before every test, so its shadow's queue of started activities starts out empty.
     */
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        // The server is started and its address stored before any activity is built, so requests
        // the pickers make from their first setup reach it.
        AppConfig.domainName = StubServer.start()
        UserManager.save(UserInfo(token = "seed-token-1"))
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = StubServer.stop()

    private fun waitFor(done: () -> Boolean) = testkit.waitFor(50, done)

    /**
     * Treats every adapter position's view as a TextView, so it only fits lists whose rows are
     * plain TextViews; a null adapter throws.
     */
    private fun RecyclerView.texts() = (0 until adapter!!.itemCount).map { (row(it) as TextView).text.toString() }

    /** Starts the picker through startForResult, lets [act] drive it, and returns what the caller reads under "protocol_key". */
    private fun <A : Activity> pick(intent: Intent, act: (A) -> Unit): PageProtocol? {
        // Stays null if the picker finishes with no extras or nothing under PageProtocol.KEY,
        // which is why pick returns a nullable protocol.
        var got: PageProtocol? = null
        // The callback is registered before the picker exists; it runs only once receiveResult
        // below delivers the result to the host.
        RouterNavigator.startForResult(host, intent) { got = it.data?.extras?.getParcelable(PageProtocol.KEY) }
        // Taking the next started activity for result consumes that entry, so each call of pick
        // uses exactly one start made by the host.
        val started = shadowOf(host).nextStartedActivityForResult.intent
        @Suppress("UNCHECKED_CAST")
        val picker = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<A>, started).setup().get()
        act(picker)
        // A picker that chose something closes itself, so it must be finishing by the time act
        // returns.
        assertTrue(picker.isFinishing)
        // Hands the picker's code and intent to the host's pending startForResult callback, which
        // fills got.
        shadowOf(host).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return got
    }

    /**
     * withProtocol attaches a SelectClientProtocol to the intent; selectType 0 is used for the
     * plain client search and 1 for the branch choice, and correlation is passed as isCorrelation.
     */
    private fun clientIntent(selectType: Int, correlation: Boolean) = RouterNavigator.withProtocol(
        Intent(host, SelectClientActivity::class.java), SelectClientProtocol(selectType, 7, isCorrelation = correlation)
    )

    @Test
    fun clientSearchListsMatchesAndReturnsTheTappedClient() {
        // The search text triggers the query, and rows arrive from StubServer later, hence the
        // wait on the item count rather than an immediate read.
        val result = pick<SelectClientActivity>(clientIntent(0, false)) {
            assertEquals("选择终端客户", it.titleBar.tvTitle.text)
            it.bodyBinding.searchView.editText.setText("广州")
            val rv = it.bodyBinding.recyclerView
            waitFor { rv.adapter?.itemCount == 2 }
            assertEquals(listOf("广州市第一人民医院", "广州市天河区人民医院"), rv.texts())
            rv.row(1).performClick()
        } as SelectClientProtocol
        // Pairing name with id lets one assertion check both fields: the tapped second row comes
        // back as terminalClientInfo with id 302.
        assertEquals("广州市天河区人民医院" to 302, result.terminalClientInfo to result.id)
    }

    @Test
    fun searchModeReturnsTheChosenBranchAndRefusesAnOrgWithout() {
        // With selectType 1 and correlation on, a tapped organisation leads to a branch choice
        // instead of returning at once.
        val result = pick<SelectClientActivity>(clientIntent(1, true)) {
            it.bodyBinding.searchView.editText.setText("广")
            val rv = it.bodyBinding.recyclerView
            waitFor { rv.adapter?.itemCount == 2 }
            // Row 1 is an organisation without branches, so the tap only raises a toast and the
            // picker must stay open.
            rv.row(1).performClick()
            assertEquals("该机构无分支", ShadowToast.getTextOfLatestToast())
            assertFalse(it.isFinishing)
            // Row 0 has branches, so the tap opens a dialog listing them in rv_options.
            rv.row(0).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            val options = dialog.findViewById<RecyclerView>(R.id.rv_options)
            assertEquals(listOf("国药控股广州黄埔仓", "国药控股广州番禺仓"), options.texts { it.findViewById<TextView>(R.id.tv_option) })
            // The click goes to ll_option inside the option row, and the confirm button then
            // returns the marked branch.
            options.row(1).findViewById<View>(R.id.ll_option).performClick()
            dialog.findViewById<View>(R.id.tv_confirm).performClick()
        } as SelectClientProtocol
        // A branch result fills businessClientInfo, not terminalClientInfo.
        assertEquals("国药控股广州番禺仓" to 4012, result.businessClientInfo to result.id)
    }

    /**
     * Lets the caller choose which TextView inside a compound row is read.
     */
    private fun RecyclerView.texts(text: (View) -> TextView) = (0 until adapter!!.itemCount).map { text(row(it)).text.toString() }

    @Test
    fun medicineSearchPagesFiltersAndReturnsTheTappedDrug() {
        // The row text is captured while the picker is alive so it can be compared with the result
        // after the activity has finished.
        var shown = ""
        val result = pick<SelectMedicineActivity>(Intent(host, SelectMedicineActivity::class.java)) {
            val rv = it.findViewById<RecyclerView>(R.id.promotion_rv_drug)
            // The first page brings 20 drugs.
            waitFor { rv.adapter?.itemCount == 20 }
            rv.row(0) // laid out first, so the scroll reaches the end
            // Scrolling far past the last row reaches the end of the list and loads the next page:
            // 20 plus 2 gives 22.
            rv.scrollBy(0, 100000)
            waitFor { rv.adapter?.itemCount == 22 }
            // A search replaces the paged list with its 2 matches.
            it.bodyBinding().searchView.editText.setText("辉瑞")
            waitFor { rv.adapter?.itemCount == 2 }
            shown = (rv.row(1) as TextView).text.toString()
            rv.row(1).performClick()
        } as SelectMedicineProtocol
        assertEquals("【阿托伐他汀钙片】 阿托伐他汀钙 片剂 20mg*7 盒 铝塑 辉瑞制药", shown)
        // medicineInfo prints exactly as the row showed it, and values holds the single id 506.
        assertEquals(shown to listOf(506), result.medicineInfo.toString() to result.values)
    }

    @Test
    fun allAreasListsOneRowPerAreaSkippingEmptyParts() {
        // One complete area, one with an empty city and one with an empty district.
        val areas = listOf(TaskArea("广东省", "深圳市", "南山区"), TaskArea("北京市", "", "朝阳区"), TaskArea("浙江省", "杭州市", ""))
        val intent = Intent(host, AllAreaActivity::class.java).putExtra(PageProtocol.KEY, AllAreaProtocol(areas))
        val activity = Robolectric.buildActivity(AllAreaActivity::class.java, intent).setup().get()
        assertEquals("全部辖区", activity.getTitleBinding().tvTitle.text)
        // Empty parts are dropped along with their separator, so the second area reads 北京市/朝阳区;
        // the binding's root is itself the RecyclerView read by texts.
        assertEquals(listOf("广东省/深圳市/南山区", "北京市/朝阳区", "浙江省/杭州市"), activity.getBinding().root.texts())
    }

    /**
     * show opens a popup and is given a callback that stores the chosen names; choose turns the
     * three wheels before child 0 of the popup layout is clicked to confirm, and the popup must
     * then be closed.
     */
    private fun areaPopup(show: (AppCompatActivity, (List<String?>) -> Unit) -> Unit, choose: (List<NumberPicker>) -> Unit): List<String?> {
        var got = listOf<String?>()
        show(host) { got = it }
        // The popup may show only after its data is ready, so the test waits for it.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val popup = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        // Child 1 of the popup layout holds three NumberPickers in province, city, district order.
        choose((popup.getChildAt(1) as ViewGroup).let { row -> List(3) { row.getChildAt(it) as NumberPicker } })
        popup.getChildAt(0).performClick()
        assertFalse(dialog.isShowing)
        // Stays an empty list if the popup never called back.
        return got
    }

    /** As a user's turn of the wheel: the value changes and the listener hears of it. */
    private fun NumberPicker.turnTo(v: Int) = ReflectionHelpers.callInstanceMethod<Unit>(
        this, "setValueInternal", ClassParameter.from(Int::class.javaPrimitiveType, v), ClassParameter.from(Boolean::class.javaPrimitiveType, true)
    )

    @Test
    fun areaPopupReturnsThreeLevelsAndDashesWhenEmptyIsAllowed() {
        // Turns showAreaPop's three nullable area objects into a list of their names so the cases
        // compare as plain lists.
        val pop = { a: AppCompatActivity, b: (List<String?>) -> Unit -> AreaUtils.showAreaPop(a) { p, c, r -> b(listOf(p?.name, c?.name, r?.name)) } }
        // Untouched wheels return the first entry at each level.
        assertEquals(listOf("广东省", "广州市", "天河区"), areaPopup(pop) {})
        // Province index 1 gives 北京市, whose city wheel holds 北京市; district index 1 is 海淀区.
        assertEquals(listOf("北京市", "北京市", "海淀区"), areaPopup(pop) { it[0].turnTo(1); it[2].turnTo(1) })
        // Province 2, then city 1, gives 舟山市 with no district, which comes back as null and not as
        // a dash.
        assertEquals(listOf("浙江省", "舟山市", null), areaPopup(pop) { it[0].turnTo(2); it[1].turnTo(1) })
        val empty = { a: AppCompatActivity, b: (List<String?>) -> Unit ->
            AreaUtils.showAreaPopAllowEmptyCity(a) { p, c, r -> b(listOf(p?.name, c?.name, r?.name)) }
        }
        // The empty-allowed popup returns "--" for city and district when they are left untouched.
        assertEquals(listOf("广东省", "--", "--"), areaPopup(empty) {})
    }

    @Test
    fun mediaViewAddsBeforeTheAddSlotCapsAtFiveAndRemoves() {
        // The view takes this list in initialize and adds to and removes from it itself, so the
        // assertions read the list directly; an entry with an empty path is the add slot.
        val list = arrayListOf<LocalMediaInfo>()
        val view = SelectMediaView(host)
        host.setContentView(view)
        view.initialize(list, SelectMediaView.SELECT_MULTIPLE)
        // Each call taps the add slot, checks that the album screen was started, and delivers the
        // given files through onResultCallListener as if they had been chosen there.
        fun pick(vararg files: Pair<String, String>) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // PictureSelector's double-click guard keeps its last click time across test classes
            DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
            // New media go before the add slot, so it is always the last entry while below the
            // cap.
            view.row(list.lastIndex).performClick()
            assertNotNull(host.packageManager.resolveActivity(shadowOf(host).nextStartedActivity, 0)) // PictureSelector's album screen
            SelectorProviders.getInstance().selectorConfig.onResultCallListener
                .onResult(ArrayList(files.map { LocalMedia.generateLocalMedia(it.first, it.second) }))
        }
        pick("/p/a.jpg" to "image/jpeg", "/p/b.mp4" to "video/mp4")
        // Two picks insert both files ahead of the add slot.
        assertEquals(listOf("/p/a.jpg", "/p/b.mp4", ""), list.map { it.path })
        pick("/p/c.jpg" to "image/jpeg", "/p/d.jpg" to "image/jpeg", "/p/e.jpg" to "image/jpeg")
        // Three more make five, and at the cap the add slot is no longer in the list.
        assertEquals(listOf("/p/a.jpg", "/p/b.mp4", "/p/c.jpg", "/p/d.jpg", "/p/e.jpg"), list.map { it.path })
        view.row(1).findViewById<View>(R.id.iv_delete).let { it.performClick(); it.performClick() } // a quick double tap removes one
        // Deleting the video drops back below five, so the add slot returns: four media plus the
        // empty path.
        assertEquals(listOf("/p/a.jpg", "/p/c.jpg", "/p/d.jpg", "/p/e.jpg", ""), list.map { it.path })
        assertEquals(5, view.adapter!!.itemCount)
    }
}
