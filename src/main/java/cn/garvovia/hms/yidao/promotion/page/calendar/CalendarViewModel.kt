/*
 * Holds the displayed month as a Calendar pinned to day 1 and turns each month's response into a
 * date-to-count map. loadMonth moves the month, clears the day's records and fetches the counts.
 * loadDay fetches up to 100 records for one date, from the visit or the survey endpoint depending
 * on type.
 */
package cn.garvovia.hms.yidao.promotion.page.calendar

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.promotion.model.bean.ServeListBean
import com.blankj.utilcode.util.TimeUtils
import java.util.Calendar
import network.viewmodel.launchRequest
import promotion.repo.PromotionRepository
import toast.ToastUtils

/** A month of one scene's records: the count per day ("yyyy-MM-dd" -> count), and the records of a chosen day. */
class CalendarViewModel : BaseViewModel() {
    var type = 1
    /**
     * Pinning to day 1 keeps add(MONTH) from clamping the day, as it would when stepping from the
     * 31st into a 30-day month.
     */
    val month: Calendar = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
    val counts = MutableLiveData<Map<String, Int>>()
    val records = MutableLiveData<List<ServeListBean.Serve>>()

    override fun initData(activity: Activity) {
        // A missing protocol falls back to visits (1).
        type = activity.intent.getParcelableExtra<CalendarProtocol>(PageProtocol.KEY)?.type ?: 1
    }

    /**
     * A step of 0 loads the current month without moving it.
     */
    override fun loadData(activity: Activity) = loadMonth(0)

    fun monthText(): String = TimeUtils.date2String(month.time, "yyyy-MM")

    fun loadMonth(step: Int) {
        month.add(Calendar.MONTH, step)
        records.value = listOf()
        // The request sends type as business_scene and the month as yyyy-MM.
        launchRequest({ PromotionRepository.getCalendarDetail(mapOf("business_scene" to type, "month" to monthText()))!! }) {
            onSuccess { counts.value = it.days.associate { d -> d.date to d.count } }
            onError {
                ToastUtils.show(it.errorMsg)
                // An empty map is still posted, so the grid redraws with zero counts.
                counts.value = mapOf()
            }
        }
    }

    fun loadDay(date: String) {
        // One page of 100 records; a day with more shows only the first 100.
        val params = mapOf("date" to date, "page" to 1, "page_size" to 100)
        launchRequest({
            // Type 1 reads business records; any other type reads market records.
            if (type == 1) PromotionRepository.getBusinessRecords(params) else PromotionRepository.getMarketRecords(params)
        }) {
            onSuccess { records.value = it.list }
            onError { ToastUtils.show(it.errorMsg) }
        }
    }
}
