/*
 * Shows a month grid with a record count per day and, below it, the records of a tapped day. The
 * arrows move the view model's month by one and reload. The grid is rebuilt whenever counts
 * arrive, with one cell per day of the displayed month keyed by a yyyy-MM-dd date. Tapping a day
 * loads its records into the lower list, and tapping a record opens it by the calendar's type.
 */
package cn.garvovia.hms.yidao.promotion.page.calendar

import android.content.Context
import android.widget.TextView
import androidx.core.os.bundleOf
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityCalendarBinding
import cn.garvovia.hms.yidao.promotion.model.bean.ServeListBean
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordProtocol
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import java.util.Calendar
import router.RouterNavigator

/** The visit (type 1) or survey (type 2) calendar: a month with the record count per day; a day lists its records. */
class CalendarActivity : BaseActivityV1<PromotionActivityCalendarBinding, CalendarViewModel>() {

    override fun initView() {
        // Type 1 gives the visit title; any other value gives the survey title.
        titleBar.tvTitle.text = getString(if (viewModel.type == 1) R.string.promotion_home_visit_calendar else R.string.promotion_home_survey_calendar)
        bodyBinding.ivPrev.setOnClickListener { viewModel.loadMonth(-1) }
        bodyBinding.ivNext.setOnClickListener { viewModel.loadMonth(1) }
        // Seven columns, filled from day 1 in the first cell, so cells aren't aligned to weekdays.
        bodyBinding.rvDays.grid(7).setup {
            addType<Day>(R.layout.promotion_item_day)
            onBind {
                val day = getModel<Day>()
                (itemView as TextView).text = if (day.count > 0) "${day.day}\n${day.count}" else "${day.day}\n"
                itemView.setOnClickListener { viewModel.loadDay(day.date) }
            }
        }
        bodyBinding.rvRecords.linear().setup {
            addType<ServeListBean.Serve>(R.layout.promotion_item_text)
            onBind {
                val record = getModel<ServeListBean.Serve>()
                (itemView as TextView).text = "${record.task_name}  ${record.status_text}\n${record.org_name}\n${record.service_name}  ${record.business_date}"
                itemView.setOnClickListener { _ -> openRecord(context, viewModel.type, record) }
            }
        }
    }

    override fun observeData() {
        viewModel.counts.observe(this) { counts ->
            bodyBinding.tvMonth.text = viewModel.monthText()
            // Days in the displayed month, for example 29 for February in a leap year.
            val days = viewModel.month.getActualMaximum(Calendar.DAY_OF_MONTH)
            bodyBinding.rvDays.models = (1..days).map { d ->
                val date = "%s-%02d".format(viewModel.monthText(), d)
                // Days absent from the response count as 0.
                Day(d, date, counts[date] ?: 0)
            }
        }
        viewModel.records.observe(this) { bodyBinding.rvRecords.models = it }
    }

    /**
     * day is the number shown; date is the key for the counts map and for loadDay.
     */
    class Day(val day: Int, val date: String, val count: Int)
}

/** Opens a record of the calendar: a visit in BizRecordActivity, a survey in MarketResActivity. */
fun openRecord(context: Context, type: Int, record: ServeListBean.Serve) {
    // Type 1 opens the visit record page; any other type opens the survey page.
    val path = if (type == 1) "/promotionGroup/BizRecordActivity" else "/promotionGroup/MarketResActivity"
    // is_logic 1 becomes true in the protocol; any other value becomes false.
    RouterNavigator.navigate(context, path, bundleOf(PageProtocol.KEY to BizRecordProtocol(record.id, record.is_logic == 1)))
}
