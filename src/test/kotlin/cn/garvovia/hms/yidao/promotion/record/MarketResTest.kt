/*
 * Robolectric tests that open the market survey activity for two seeded records and check its
 * detail page, its editors and what ends up in the stub server's record sheets. Each test opens
 * the activity through the inherited open helper and waits for the card list with cards(count). It
 * then drives the cards by tapping views and answering the latest date or time dialog, and reads
 * the stored sheet back with sheet(id). Editing always passes through the detail page first,
 * because the editor is reached only from the detail's title action.
 */
package cn.garvovia.hms.yidao.promotion.record

import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketFillCardBean
import cn.garvovia.hms.yidao.promotion.page.market.MarketResActivity
import cn.garvovia.hms.yidao.promotion.page.market.fragment.MarketJumpDetailFragment
import cn.garvovia.hms.yidao.promotion.page.record.fragment.BizEditFragment
import cn.garvovia.hms.yidao.promotion.page.record.fragment.BizJumpEditFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testkit.row

/** Survey records: 9101 (single question, times, a fill-in group), 9102 (a jump). */
@RunWith(RobolectricTestRunner::class)
class MarketResTest : RecordTestKit() {
    private fun open(id: Long, logic: Boolean = false) = open(MarketResActivity::class.java, id, logic)

    /**
     * Waits for the detail's six rows before clicking the title action, so the click reaches a
     * loaded page. The editor then lists five rows with no delete hint row, so editor indices sit
     * one lower than the detail's: the detail's row 1 is the editor's row 0.
     */
    private fun MarketResActivity.edit(): RecyclerView {
        cards(6)
        titleAction().performClick()
        return cards(5)
    }

    /**
     * Only radio buttons in the row's own view tree are returned, because views() does not descend
     * into nested lists.
     */
    private fun RecyclerView.radios(i: Int) = row(i).views().filterIsInstance<RadioButton>()

    @Test
    fun detailShowsTheCardsReadOnlyWithOneDeleteHintAlsoAfterARefresh() {
        val activity = open(9101)
        val rv = activity.cards(6)
        assertEquals(listOf("抗生素"), rv.radios(1).filter { it.isChecked }.map { it.text })
        assertTrue(rv.radios(1).none { it.isEnabled })
        assertTrue(listOf("2024-05-20", "10:30", "受访者信息").all { it in rv.texts() })
        // Reposting the current value makes the list rebuild as on a refresh; the count staying at
        // six shows the delete hint row is not added a second time.
        activity.viewModel.cardData().run { value = value }
        assertEquals(6, activity.cards(6).adapter!!.itemCount)
        assertEquals(listOf("删除后记录不可恢复", "删除"), rv.row(0).texts())
    }

    @Test
    fun jumpDetailAndItsEditorFollowTheJumps() {
        val activity = open(9102, true)
        val rv = activity.cards(3)
        // In logic mode the first card is fully opaque and the next two are dimmed to 0.4 alpha.
        assertEquals(listOf(1f, 0.4f, 0.4f), (0 until 3).map { rv.row(it).alpha })
        rv.row(0).performClick()
        idle()
        val editor = activity.supportFragmentManager.fragments[0] as BizJumpEditFragment
        val pager = editor.binding.vpCards
        // The pager's first child is its inner RecyclerView, and the row at currentItem is the
        // card now shown.
        val page = { (pager.getChildAt(0) as RecyclerView).row(pager.currentItem) }
        // Next goes from index 0 straight to index 2, so the first question's seeded answer jumps
        // over topic 502, which the sheet later lists in skip_topic_ids.
        editor.binding.tvNext.performClick()
        waitFor { pager.currentItem == 2 }
        page().tap(R.id.tv_content)
        pickDate(2024, 6, 15)
        editor.binding.tvNext.performClick()
        waitFor { pager.currentItem == 3 }
        page().views().filterIsInstance<RadioButton>()[0].performClick()
        editor.binding.tvNext.performClick()
        // The last Next submits, and the host swaps back to the jump detail; only then is the
        // sheet read.
        waitFor { activity.supportFragmentManager.fragments[0] is MarketJumpDetailFragment }
        val sheet = sheet(9102)!!
        assertEquals("[502]", sheet["skip_topic_ids"].toString())
        // Answers are keyed by topic id, and the skipped topic 502 has no entry.
        assertEquals("""{"501":[52],"503":["2024-06-15"],"504":[53]}""", sheet["answers"].toString())
        assertEquals("已完成", sheet["status_text"].asString)
    }

    @Test
    fun timeCardsPickADateATimeOrBoth() {
        val rv = open(9101).edit()
        rv.row(1).tap(R.id.tv_content)
        pickDate(2024, 6, 1)
        rv.row(2).tap(R.id.tv_content)
        pickTime(8, 15)
        rv.row(3).tap(R.id.tv_content)
        pickDate(2024, 6, 2)
        pickTime(9, 45)
        // The three time cards show a date alone, a time alone, and a date and time joined by a
        // space.
        assertEquals(listOf("2024-06-01", "08:15", "2024-06-02 09:45"), (1..3).map { rv.row(it).findViewById<TextView>(R.id.tv_content).text.toString() })
    }

    @Test
    fun aFillInGroupIsFilledOnlyWhenEveryChildIs() {
        val activity = open(9101)
        val rv = activity.edit()
        // Topic 405 is the fill-in group in the view model's card data, shown as the editor's row
        // 4.
        val group = activity.topic(405) as MarketFillCardBean
        assertFalse(group.isFillData())
        // The group's second child is the one left blank; once a date is picked there, every child
        // is filled and the group reports filled.
        rv.row(4).findViewById<RecyclerView>(R.id.rv_children).row(1).tap(R.id.tv_content)
        pickDate(2024, 6, 3)
        assertTrue(group.isFillData())
    }

    @Test
    fun saveAndSubmitStoreTheAnswers() {
        val activity = open(9101)
        var rv = activity.edit()
        // Picks the second option of the first question before saving.
        rv.radios(0)[1].performClick()
        (activity.supportFragmentManager.fragments[0] as BizEditFragment).binding.tvSave.performClick()
        // Saving returns to the detail page, so the editor has to be opened again before
        // continuing.
        rv = activity.edit()
        // The single-choice answer to 401 is stored as a list of option ids.
        assertEquals("[42]", sheet(9101)!!.getAsJsonObject("answers")["401"].toString())
        rv.row(4).findViewById<RecyclerView>(R.id.rv_children).row(1).tap(R.id.tv_content)
        pickDate(2024, 6, 3)
        (activity.supportFragmentManager.fragments[0] as BizEditFragment).binding.tvSubmit.performClick()
        // Waiting for the detail's six rows means the submit has come back, so the sheet read next
        // is up to date.
        activity.cards(6)
        assertEquals("已完成", sheet(9101)!!["status_text"].asString)
        // The date picked inside the group is stored under the child topic 407, not under the
        // group's id 405.
        assertEquals("""["2024-06-03"]""", sheet(9101)!!.getAsJsonObject("answers")["407"].toString())
    }

    @Test
    fun deleteRemovesTheSurvey() {
        val activity = open(9101)
        activity.cards(6).row(0).tap(R.id.tv_delete)
        // Confirms the delete dialog; the activity finishes once the server has removed the sheet.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_confirm).performClick()
        waitFor { activity.isFinishing }
        assertNull(sheet(9101))
    }
}
