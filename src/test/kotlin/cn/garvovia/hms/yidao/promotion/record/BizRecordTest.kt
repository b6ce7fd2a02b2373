/*
 * Exercises BizRecordActivity over records kept by StubServer, using RecordTestKit's helpers: the
 * read-only detail, the jump detail, the edit list with its save, and submit and delete. Each test
 * opens a record by id, waits for a given number of cards, and reaches the edit list through the
 * title bar's action. What the app writes is checked through sheet(id), and one test changes
 * sheet(id) before opening to set up its case.
 */
package cn.garvovia.hms.yidao.promotion.record

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.page.client.SelectClientActivity
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordActivity
import cn.garvovia.hms.yidao.promotion.page.record.fragment.BizEditFragment
import cn.garvovia.hms.yidao.promotion.page.record.fragment.BizJumpEditFragment
import com.luck.picture.lib.config.SelectorProviders
import com.google.gson.JsonParser
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import testkit.row

/**
 * Business visit records: 9001 (every card type), 9002 (jumps; 206 shows by an any-match rule: 205 has option 31),
 * 9003 (a required topic empty).
 */
@RunWith(RobolectricTestRunner::class)
class BizRecordTest : RecordTestKit() {
    /**
     * logic is set to true only for the jump detail cases.
     */
    private fun open(id: Long, logic: Boolean = false) = open(BizRecordActivity::class.java, id, logic)

    /** Record 9001's detail, then its edit list (16 topics) from the title bar's action. */
    private fun openEditList(): Pair<BizRecordActivity, RecyclerView> {
        val activity = open(9001)
        // The detail has 17 cards: the delete hint at index 0, then the 16 topics.
        activity.cards(17)
        activity.titleAction().performClick()
        return activity to activity.cards(16)
    }

    /**
     * Marks each given option row by its ll_option, then confirms the dialog.
     */
    private fun pickOption(vararg rows: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        val options = dialog.findViewById<RecyclerView>(R.id.rv_options)
        rows.forEach { options.row(it).tap(R.id.ll_option) }
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
    }

    @Test
    fun detailShowsEveryCardReadOnlyUnderTheDeleteHint() {
        val rv = open(9001).cards(17)
        assertEquals(listOf("删除后记录不可恢复", "删除"), rv.row(0).texts())
        val shown = rv.texts()
        listOf("张主任", "30", "学术拜访", "产品疗效,价格", "沟通顺利\n下周回访\n", "2024-05-10", "09:30", "2024-05-17 10:00",
            "2024-05-01", "2024-05-31", "09:00", "11:00", "0/5", "【氨氯地平片】 苯磺酸氨氯地平 片剂 5mg*7 盒  铝塑  辉瑞制药 ",
            "广州市第一人民医院", "国药控股广州黄埔仓", "23.129110, 113.264385", "广东省/广州市/天河区", "*拜访对象").forEach {
            // The text is passed as the message, so a failure names the value that was missing.
            assertTrue(it, it in shown)
        }
        (1..16).forEach { i -> assertTrue(rv.row(i).views().drop(1).none { it.isEnabled }) }
    }

    @Test
    fun jumpDetailGreysFromTheFirstUnansweredCardAndATapOpensTheEditorTwoTopicsBefore() {
        val activity = open(9002, true)
        val rv = activity.cards(6)
        // Cards from index 4 on are greyed to 0.4.
        assertEquals(listOf(1f, 1f, 1f, 1f, 0.4f, 0.4f), (0 until 6).map { rv.row(it).alpha })
        assertEquals("拜访总结", rv.row(4).findViewById<TextView>(R.id.tv_card_title).text)
        rv.row(4).performClick()
        idle()
        // Topics 201, 202, 203 and 205 are reported as skipped.
        assertEquals(listOf(201, 202, 203, 205), activity.viewModel.skippedTopicIds())
        val editor = activity.supportFragmentManager.fragments[0] as BizJumpEditFragment
        // full list index 5 - 2 = 3 (topic 204); the first page holds the two leading topics
        assertEquals(2, editor.binding.vpCards.currentItem)
    }

    @Test
    fun anAnsweredLastChoiceWithJumpsEndsTheJumpDetail() {
        sheet(9003)!!.apply {
            add("topics", JsonParser.parseString("""[{"id": 301, "type": 1, "title": "拜访对象"}, {"id": 303, "type": 3, "title": "是否复购",
                "options": [{"id": 81, "option_value": "是"}, {"id": 82, "option_value": "否"}], "jump": [{"option_type": 1, "selected_option_id": 82, "jump_topic_id": 301}]}]"""))
            add("answers", JsonParser.parseString("""{"301": ["陈店长"], "303": [81]}"""))
        }
        // Two cards show, the second with the chosen option 是.
        assertEquals("是", open(9003, true).cards(2).row(1).findViewById<TextView>(R.id.tv_option).text)
    }

    @Test
    fun editedInputsAndSelectsAreSavedAndShownInTheDetail() {
        val (activity, rv) = openEditList()
        rv.row(0).findViewById<EditText>(R.id.et_content).setText("李主任")
        val number = rv.row(1).findViewById<EditText>(R.id.et_content)
        // The number field rejects input: 10 digits and three decimals both leave 30 in place,
        // while 45.5 is accepted.
        for ((typed, kept) in listOf("1234567890" to "30", "12.345" to "30", "45.5" to "45.5")) {
            number.setText(typed)
            assertEquals(kept, number.text.toString())
        }
        rv.row(2).tap(R.id.tv_option)
        // Option 0 of the single choice, shown as 新品推广 in the detail.
        pickOption(0)
        rv.row(3).tap(R.id.tv_selected)
        pickOption(1)
        // Adding option 1 to 产品疗效,价格 shows the three in option order, not in the order they were
        // tapped.
        assertEquals("产品疗效,安全性,价格", rv.row(3).findViewById<TextView>(R.id.tv_selected).text)
        // The detail shows multi-line text with a trailing newline, as 甲\n乙\n.
        rv.row(4).findViewById<EditText>(R.id.et_content).setText("甲\n乙")
        (activity.supportFragmentManager.fragments[0] as BizEditFragment).binding.tvSave.performClick()
        // the detail shows at once, then again as reloaded after the save
        waitFor { activity.cards(17).texts().containsAll(listOf("李主任", "45.5", "新品推广", "产品疗效,安全性,价格", "甲\n乙\n")) }
    }

    private fun NumberPicker.turnTo(v: Int) = ReflectionHelpers.callInstanceMethod<Unit>(
        this, "setValueInternal", ClassParameter.from(Int::class.javaPrimitiveType, v), ClassParameter.from(Boolean::class.javaPrimitiveType, true)
    )

    @Test
    fun editDatesRefuseAnEndBeforeTheStartAndAreaAndLocationAnswer() {
        val (activity, rv) = openEditList()
        rv.row(5).tap(R.id.tv_content)
        // Months in pickDate are 1-based: 2024, 6, 1 is stored as 2024-06-01.
        pickDate(2024, 6, 1)
        val range = rv.row(8)
        range.tap(R.id.et_start_time)
        pickDate(2024, 6, 10)
        range.tap(R.id.et_end_time)
        pickDate(2024, 6, 1)
        // An end date before the start is refused with a toast and not kept; the stored range is
        // 06-10 to 06-20.
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast())
        range.tap(R.id.et_end_time)
        pickDate(2024, 6, 20)
        rv.row(15).tap(R.id.tv_content)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val popup = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        ((popup.getChildAt(1) as ViewGroup).getChildAt(0) as NumberPicker).turnTo(1)
        popup.getChildAt(0).performClick()
        // Waits until location topic 115 holds its three values: the text, then latitude and
        // longitude.
        waitFor { activity.topic(115).answers.size == 3 }
        assertEquals("23.100000, 113.300000", rv.row(14).findViewById<TextView>(R.id.tv_address).text)
        assertEquals(
            listOf(listOf("2024-06-01"), listOf("2024-06-10", "2024-06-20"), listOf(1, 2, 7), listOf("23.100000, 113.300000", 23.1, 113.3)),
            listOf(106, 109, 116, 115).map { activity.topic(it).answers })
        assertEquals("北京市/北京市/朝阳区", rv.row(15).findViewById<TextView>(R.id.tv_content).text)
    }

    @Test
    fun mediaIsUploadedOnSaveAndInfoSearchTakesTheClientPickedWhileABoundDrugIsInert() {
        val (activity, rv) = openEditList()
        rv.row(11).tap(R.id.tv_info)
        // The drug card (row 11) starts no picker.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        rv.row(12).tap(R.id.tv_info)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(SelectClientActivity::class.java, started).setup().get()
        picker.bodyBinding.searchView.editText.setText("天河")
        waitFor { picker.bodyBinding.recyclerView.adapter?.itemCount == 2 }
        picker.bodyBinding.recyclerView.row(0).performClick()
        shadowOf(activity).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The client picked in SelectClientActivity fills row 12.
        assertEquals("广州市天河区人民医院", rv.row(12).findViewById<TextView>(R.id.tv_info).text)
        val media = rv.row(10).findViewById<RecyclerView>(R.id.media_view)
        freePicker()
        media.row(0).performClick()
        val file = File.createTempFile("visit", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia.generateLocalMedia(file.path, "image/jpeg")))
        // One file of five.
        assertEquals("1/5", rv.row(10).findViewById<TextView>(R.id.tv_count).text)
        (activity.supportFragmentManager.fragments[0] as BizEditFragment).binding.tvSave.performClick()
        activity.cards(17)
        val answers = sheet(9001)!!.getAsJsonObject("answers")
        // Topic 113 stores the picked client's id, 302.
        assertEquals(302, answers["113"].asJsonArray[0].asInt)
        // Topic 111 holds the one uploaded media item.
        assertEquals(1, answers["111"].asJsonArray.size())
    }

    @Test
    fun submitWithARequiredTopicEmptyIsRefusedWithTheServersMessage() {
        val activity = open(9003)
        activity.cards(3)
        activity.titleAction().performClick()
        // Record 9003 has 3 detail cards and 2 edit cards.
        activity.cards(2)
        (activity.supportFragmentManager.fragments[0] as BizEditFragment).binding.tvSubmit.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请填写必填项：拜访对象" }
        // After the refusal the edit fragment stays on screen.
        assertTrue(activity.supportFragmentManager.fragments[0] is BizEditFragment)
    }

    @Test
    fun deleteRemovesTheRecordAndClosesTheScreen() {
        val activity = open(9003)
        activity.cards(3).row(0).tap(R.id.tv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { activity.isFinishing }
        // Once deleted, the record is gone from the server.
        assertNull(sheet(9003))
    }
}
