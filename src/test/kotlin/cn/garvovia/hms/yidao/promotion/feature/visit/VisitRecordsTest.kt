/*
 * Covers the records tab of VisitMainActivity against StubServer: paging grouped by day, the empty
 * states, search, batch submit and the edit screen. setUp builds the host through an
 * ActivityController that tests keep so they can pause, stop, restart or destroy it, then switches
 * to the records tab and waits for the first models. The getters re-read the fragment, its binding
 * and its models on every use. record(id) looks a visit up in StubServer.state so assertions check
 * what the server stored, and edit(id) opens VisitEditActivity for one record and waits for its
 * rows.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.garvovia.hms.yidao.api.model.bean.EmptyItem
import cn.garvovia.hms.yidao.api.model.bean.VisitRecordItem
import cn.garvovia.hms.yidao.promotion.R
import cn.welvebex.hms.ui.pop.ConfirmPop
import com.drake.brv.utils.models
import com.google.gson.JsonArray
import event.postEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import visit.clock.EditItem
import visit.clock.EffectItem
import visit.clock.TimeItem
import testkit.row
import testkit.waitFor

@RunWith(RobolectricTestRunner::class)
class VisitRecordsTest {
    private lateinit var hostCtl: ActivityController<VisitMainActivity>
    private val host get() = hostCtl.get()
    private val records get() = host.supportFragmentManager.findFragmentByTag("tab1") as RecordsFragment
    private val b get() = records.binding
    /**
     * A null model list reads as empty, so waits can test its size before the first load.
     */
    private val models get() = b.promotionRv.models.orEmpty()
    /**
     * Throws if no stored visit has that id.
     */
    private fun record(id: Int) = StubServer.state["visits"].asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }

    @Before
    fun setUp() {
        startVisitServer()
        hostCtl = Robolectric.buildActivity(VisitMainActivity::class.java).setup()
        host.binding.promotionTvRecords.performClick()
        waitFor { models.isNotEmpty() }
    }

    @After
    fun tearDown() = StubServer.stop()

    /**
     * The latest dialog must be a ConfirmPop; its confirm button is tapped.
     */
    private fun confirmPop() = (ShadowDialog.getLatestDialog() as ConfirmPop).findViewById<View>(R.id.tv_confirm).tap()

    private fun edit(id: Int): VisitEditActivity {
        val edit = Robolectric.buildActivity(VisitEditActivity::class.java, Intent(app, VisitEditActivity::class.java).putExtra("id", id)).setup().get()
        waitFor { edit.binding.promotionRvClock.models?.isNotEmpty() == true }
        return edit
    }

    @Test
    fun recordsLoadByDayPageByPageAndAnEmptyAccountSaysSo() {
        // Day headers are plain Strings among the models, one for each of the three days.
        assertEquals(listOf("05-01", "05-02", "05-03"), models.filterIsInstance<String>())
        assertEquals("已提交", b.promotionRv.row(1).findViewById<TextView>(R.id.promotion_tv_status).text.toString())
        assertEquals("待提交", b.promotionRv.row(11).findViewById<TextView>(R.id.promotion_tv_status).text.toString())
        b.promotionRv.scrollToPosition(12) // the end of page 1 (all rows fit): the next page loads
        b.promotionRv.row(12)
        // The second page brings the list to 16 models, 11 of them records, and ends with a footer
        // row.
        waitFor { models.size == 16 }
        assertEquals(11, models.filterIsInstance<VisitRecordItem>().size)
        assertEquals("没有更多了", (b.promotionRv.row(15) as TextView).text.toString())
        // Replacing the stored visits with an empty array makes the reload return nothing, leaving
        // a single model and the empty text.
        StubServer.state.add("visits", JsonArray())
        postEvent("refreshRecords")
        waitFor { models.size == 1 }
        assertTrue(b.promotionEmpty.isShown)
        assertEquals("暂无打卡记录", b.promotionEmpty.text.toString())
    }

    @Test
    fun aFailedFirstPageLeavesTheEmptyStateAndTheNextLoadRetriesIt() {
        // With the server stopped the reload fails; page falls back to 0, so a later load asks for
        // the first page again.
        StubServer.stop()
        postEvent("refreshRecords")
        waitFor { models.isEmpty() && ViewModelProvider(records)[RecordVm::class.java].page == 0 }
        assertTrue(b.promotionEmpty.isShown)
    }

    @Test
    fun searchNarrowsTheListAndShowsTheCondition() {
        b.promotionTvSearch.tap()
        val started = shadowOf(host).nextStartedActivityForResult
        val search = Robolectric.buildActivity(VisitSearchActivity::class.java, started.intent).setup().get()
        search.binding.promotionTvCustomer.tap()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        search.binding.promotionTvConfirm.tap()
        shadowOf(host).receiveResult(started.intent, android.app.Activity.RESULT_OK, shadowOf(search).resultIntent)
        // Only the chosen client's 3 records remain.
        waitFor { models.filterIsInstance<VisitRecordItem>().size == 3 }
        // The search button shows the chosen condition.
        assertEquals("康宁医院", b.promotionTvSearch.text.toString())
        assertEquals(setOf("康宁医院"), models.filterIsInstance<VisitRecordItem>().map { it.org_name }.toSet())
    }

    @Test
    fun batchModeSelectsTheUnsubmittedAndSubmitsThem() {
        b.promotionTvBatch.tap()
        // Batch mode selects every unsubmitted record at once: 3 of them.
        waitFor(20) { b.promotionTvSelectedCount.text.toString() == "已选3个" }
        // Tapping a selected row unselects it, leaving 2.
        b.promotionRv.row(1).tap()
        assertEquals("已选2个", b.promotionTvSelectedCount.text.toString())
        // After the selection is cancelled, apply refuses with a toast.
        b.promotionTvCancelSelect.tap()
        b.promotionTvApply.tap()
        assertEquals("请选择要提交的数据", ShadowToast.getTextOfLatestToast())
        b.promotionTvSelectAll.tap()
        b.promotionTvApply.tap()
        // Submitting all and confirming leaves no unsubmitted record, and a second ConfirmPop
        // reports the result.
        confirmPop()
        waitFor { b.promotionEmpty.isShown }
        assertEquals("暂无需要提交的记录", b.promotionEmpty.text.toString())
        assertEquals("提交成功", (ShadowDialog.getLatestDialog() as ConfirmPop).content)
        // Records 9 to 11 are those submitted.
        assertEquals(listOf(1, 1, 1), (9..11).map { record(it)["submit_status"].asInt })
    }

    @Test
    fun leavingBatchModeBeforeItsListArrivesLeavesNoFallbackBehind() {
        // Clears the single-click tag as tap does, but without idling, so batch mode's request is
        // still pending when the host is destroyed.
        b.promotionTvBatch.setTag(cn.welvebex.hms.ui.R.id.key_single_click, null)
        b.promotionTvBatch.performClick()
        hostCtl.pause().stop().destroy()
        // Looper time after destroy must run without throwing.
        idle(3000)
    }

    @Test
    fun openingARecordShowsItsDetailRows() {
        waitFor { b.promotionRv.adapter!!.itemCount > 11 }
        b.promotionRv.row(11).tap()
        val edit = Robolectric.buildActivity(VisitEditActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Record 11 has 12 detail rows, and its last model is the edit row.
        waitFor { edit.binding.promotionRvClock.models?.size == 12 }
        val rows = edit.binding.promotionRvClock
        assertEquals("2024-05-03 09:00:00", (rows.models!![0] as TimeItem).visitTime)
        assertEquals("康宁医院 东院", rows.row(3).findViewById<TextView>(R.id.promotion_value).text.toString())
        assertEquals("良好", (rows.models!![8] as EffectItem).getSelectedLabel())
        assertEquals("补充凭证", rows.row(9).findViewById<TextView>(R.id.promotion_title).text.toString())
        assertTrue(rows.models!!.last() is EditItem)
    }

    @Test
    fun savingAnEditStoresIt() {
        val rows = edit(9).binding.promotionRvClock
        rows.row(6).findViewById<TextView>(R.id.promotion_value).text = "儿科"
        rows.row(11).findViewById<View>(R.id.promotion_tv_save).tap()
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // The server stores the changed department under hosp_dept.
        assertEquals("儿科", record(9)["hosp_dept"].asString)
    }

    @Test
    fun submittingFromTheEditScreenMarksItAndTheStoppedHostReloadsOnReturn() {
        hostCtl.pause().stop() // covered by the edit screen, as on a device
        val edit = edit(10)
        edit.binding.promotionRvClock.row(11).findViewById<View>(R.id.promotion_tv_submit).tap()
        confirmPop()
        waitFor { edit.isFinishing }
        assertEquals(1, record(10)["submit_status"].asInt)
        // Restarting the stopped host reloads the list, which then shows record 10 as applied.
        hostCtl.restart().resume()
        waitFor { models.filterIsInstance<VisitRecordItem>().first { it.id == 10 }.isApplied }
    }

    @Test
    fun aSubmittedRecordHasNoEditRow() {
        val rows = edit(1).binding.promotionRvClock
        assertFalse(rows.models!!.last() is EditItem)
        // A submitted record's fields are disabled and it has no edit row.
        assertFalse(rows.row(6).findViewById<View>(R.id.promotion_value).isEnabled)
    }

    @Test
    fun clockInSuccessLeavesBatchModeAndReloads() {
        b.promotionTvBatch.tap()
        waitFor(20) { b.promotionTvSelectedCount.text.toString() == "已选3个" }
        postEvent("clockSuccess", 1000)
        // The clockSuccess event leaves batch mode and reloads the full list of 13 models without
        // an empty item.
        waitFor { models.size == 13 }
        assertTrue(b.promotionTvBatch.isShown)
        assertFalse(b.promotionRlSelect.isShown)
        assertTrue(models.last() !is EmptyItem)
    }
}
