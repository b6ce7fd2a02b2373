/*
 * Fills in and saves the work-experience edit screen against the stub server, signed in before
 * each test. A null record opens the screen in add mode and a record opens it in edit mode. A save
 * is confirmed by the activity finishing with RESULT_OK and a success toast, then by reading the
 * stub's stored resumes.
 */
package cn.garvovia.hms.yidao.personal.page.record.recordEdit

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.personal.bean.RecordBean
import cn.welvebex.hms.ui.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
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

@RunWith(RobolectricTestRunner::class)
class RecordEditActivityTest {
    @Before
    fun start() = signedIn()

    @After
    fun stop() = StubServer.stop()

    /**
     * The protocol extra carries the record, or null for a new one; setup runs the
     * create-to-resume lifecycle.
     */
    private fun launch(record: RecordBean? = null) = Robolectric.buildActivity(RecordEditActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), RecordEditActivity::class.java)
            .putExtra(PageProtocol.KEY, RecordEditProtocol(record))).setup().get()

    /** Past the 800 ms single-click guard. */
    private fun View.click() {
        setTag(R.id.key_single_click, null)
        performClick()
    }

    /**
     * Opens the start picker and then the end picker, accepts each dialog's preset date, and idles
     * the main looper so the pick is applied before the next click.
     */
    private fun RecordEditActivity.pickDates() = listOf(bodyBinding.layoutStartTime, bodyBinding.layoutEndTime).forEach {
        it.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RecordEditActivity.savedOk() {
        waitFor { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        assertEquals("保存成功", toast())
    }

    /**
     * Looks up the stub's stored resume by id; first throws if none matches.
     */
    private fun resume(id: String) =
        StubServer.state.getAsJsonArray("resumes").map { it.asJsonObject }.first { it["id"].asString == id }

    @Test
    fun emptyFieldsToastThenAFullFormIsStored() {
        val edit = launch()
        val b = edit.bodyBinding
        assertEquals("添加工作经历", edit.titleBinding.tvTitle.text)
        // The form is checked one field at a time: unit name, then both dates, then position, with
        // one toast per missing field.
        b.btAdd.click()
        assertEquals("请输入单位名称", toast())
        b.etUnit.setText("康泰药业")
        b.btAdd.click()
        assertEquals("请选择在职时间", toast())
        edit.pickDates()
        b.btAdd.click()
        assertEquals("请输入职位", toast())
        b.etPosition.setText("区域经理")
        b.btAdd.click()
        edit.savedOk()
        // A new record is appended, so it is the last stored resume.
        assertEquals("区域经理", StubServer.state.getAsJsonArray("resumes").last().asJsonObject["position"].asString)
    }

    @Test
    fun anExistingRecordIsEdited() {
        val edit = launch(RecordBean("1", "云帆医药", "2018.03", "2021.06", "医药代表", "负责华东区域学术推广"))
        val b = edit.bodyBinding
        // The counter shows the unit name's 4 characters against a limit of 50.
        assertEquals(listOf("编辑工作经历", "云帆医药", "2018.03", "2021.06", "4/50"),
            listOf(edit.titleBinding.tvTitle.text, b.etUnit.text, b.tvStartTime.text, b.tvEndTime.text, b.tcvUnit.text).map { it.toString() })
        b.etPosition.setText("大区经理") // only the position changes: the record's dates stand
        b.btAdd.click()
        edit.savedOk()
        // The saved dates are the record's own, since no picker was touched.
        assertEquals(listOf("大区经理", "2018.03", "2021.06"), listOf("position", "start_date_employment", "stop_date_employment").map { resume("1")[it].asString })
    }
}
