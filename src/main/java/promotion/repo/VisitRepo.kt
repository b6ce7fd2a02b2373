/*
 * VisitRepo is a singleton repository over VisitApi. It submits visit applications, pages visit
 * records grouped by day, turns one visit's detail into an ordered list of display items, and
 * saves clock-in edits. Save and submit failures become message strings, and an empty string means
 * success. getVisitDetail fetches the effect options first, attaches them to the fetched detail,
 * then hands it to buildDetailItems. parseDate and groupRecordsByDate share the lazily created
 * date formatters below.
 */
package promotion.repo

import visit.clock.AddressItem
import visit.clock.ClientItem
import visit.clock.CustomContentItem
import visit.clock.DepartmentItem
import visit.clock.EditItem
import visit.clock.EffectItem
import visit.clock.PictureItem
import visit.clock.RemarksItem
import visit.clock.TargetItem
import visit.clock.TimeItem
import visit.clock.VisitItem
import visit.clock.VisitorCountItem

import base.SingletonBase
import q2.VisitApi
import exception.ApiException

import cn.garvovia.hms.yidao.api.model.bean.ApplyVisitReq
import cn.garvovia.hms.yidao.api.model.bean.ClientBranch
import cn.garvovia.hms.yidao.api.model.bean.ClockReq
import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusItem
import cn.garvovia.hms.yidao.api.model.bean.EmptyItem
import cn.garvovia.hms.yidao.api.model.bean.TargetEntity
import cn.garvovia.hms.yidao.api.model.bean.VisitDetailInfo
import cn.garvovia.hms.yidao.api.model.bean.VisitRecordItem
import cn.garvovia.hms.yidao.api.model.bean.VisitResultItem
import cn.garvovia.hms.yidao.api.model.bean.VisitResultReq
import cn.garvovia.hms.yidao.api.model.bean.emptyVisitImg

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object VisitRepo : SingletonBase<VisitApi>() {

    /**
     * Each formatter is built on first use and then reused by every later call on this object.
     */
    val dateTimeFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA) }
    val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }
    val dateFormatNoYear by lazy { SimpleDateFormat("MM-dd", Locale.CHINA) }

    /**
     * Returns "" on success. On failure it returns the ApiException's errorMsg, or the fixed
     * Chinese failure text when the error is not an ApiException or its message is null.
     */
    suspend fun apply(req: ApplyVisitReq): String {
        val ret = request(false) { api().submitVisitRecords(req) }
        if (ret.isSuccess) return ""
        val err = ret.exceptionOrNull() as? ApiException
        return err?.errorMsg ?: "提交失败"
    }
    /**
     * Calls the API through runCatching rather than request. Success returns the response's
     * getRepMsg(). A failure prints its stack trace and returns the exception message, or
     * "Exception" when that message is null.
     */
    suspend fun applyVisits(bean: ApplyVisitReq): String {
        val ret = runCatching { api().submitVisitRecords(bean) }
        if (ret.isSuccess) {
            return ret.getOrThrow().getRepMsg()
        }
        return ret.exceptionOrNull()?.let {
            it.printStackTrace()
            return it.message ?: "Exception"
        } ?: ""
    }

    /**
     * An empty string yields the current time. Otherwise the text must match "yyyy-MM-dd
     * HH:mm:ss", or SimpleDateFormat.parse throws ParseException.
     */
    fun parseDate(str:String):Date{
        if( str.isEmpty()) return Date()
        return dateTimeFormat.parse(str) ?: Date()
    }

    /**
     * When "type" is not "1", the map must hold a "page_size" that parses as Int, or toInt throws.
     * An EmptyItem marker is appended for type "1", or when the page came back short: with
     * page_size 20, 12 records get a marker and 20 do not. A failed request returns an empty list
     * with no marker.
     */
    suspend fun getRecords(map: Map<String, Any>): List<Any> {
        val ret = request { api().listVisits(map) }
        if (ret.isSuccess) {
            val data = ret.getOrNull()
            val list = data?.list ?: emptyList()
            val items = groupRecordsByDate(list)
            if (map["type"].toString() == "1"){
                items.add(EmptyItem())
            } else {
                val count = map["page_size"].toString().toInt()
                if (data?.list.isNullOrEmpty() || data!!.list.size < count)
                    items.add(EmptyItem())
            }
            return items
        } else return emptyList()
    }

    /**
     * The effect options are sorted by value, highest first. A failed options call leaves them
     * empty, but a null payload makes the whole function return an empty list through the inline
     * onSuccess. A null or failed detail also returns empty.
     */
    suspend fun getVisitDetail(id: Int): List<VisitItem> {
        val items = mutableListOf<VisitItem>()
        var results: List<VisitResultItem> = emptyList()
        request { api().getVisitResult(VisitResultReq()) }.onSuccess { info ->
            if (info == null) return emptyList()
            results = info.visiting_effect.sortedByDescending { it.value }
        }.onFailure {
            results = emptyList()
        }
        val ret = request { api().getVisitDetail(id) }
        ret.getOrNull()?.apply {
            this.results = results
        }?.also { buildDetailItems(it, items) } ?: return emptyList()

        return items
    }

    /**
     * Items are appended in a fixed order, and each section is skipped when its field is null. The
     * address item is always added, with "" for any missing part.
     */
    fun buildDetailItems(detailInfo: VisitDetailInfo, list: MutableList<VisitItem>) {
        detailInfo.clock_in_at?.also { list.add(TimeItem(it)) }
        list.add(AddressItem().also {
                it.address = detailInfo.address ?: ""
                it.latitude = detailInfo.latitude ?: ""
                it.longitude = detailInfo.longitude ?: ""
        })
        // Pictures from the clock-in itself are locked against change before being wrapped.
        detailInfo.normal_picture?.apply { forEach { it.canChange = false } }?.also { list.add(PictureItem(it.toMutableList(), true)) }
        detailInfo.branch_name?.also {
            list.add(ClientItem().also { cItem -> cItem.client = ClientBranch(detailInfo.branch_id, it, detailInfo.org_id, detailInfo.org_name) }
            )
        }
        // The target item is added whenever the text exists. If visit_types is null, its targets
        // and text stay at their defaults, and the same holds for the focus item below.
        detailInfo.visit_types_text?.also { text ->
            val li = TargetItem()
            val visitTypes = detailInfo.visit_types
            visitTypes?.also {
                    val targets = mutableListOf<TargetEntity>()
                    it.forEach { type ->
                        targets.add(TargetEntity("", type))
                    }
                    li.targets = targets
                    li.targetText = text
                }
            list.add(li)
        }
        detailInfo.focus_text?.also { text ->
            val li = CustomContentItem()
            val focus = detailInfo.focus
            focus?.also {
                val targets = mutableListOf<CustomerFocusItem>()
                it.forEach { type ->
                    targets.add(CustomerFocusItem("", type))
                }
                li.targets = targets
                li.targetText = text
            }
            list.add(li)
        }
        detailInfo.hosp_dept?.also {
            list.add(DepartmentItem().also { li -> li.department = it })
        }
        detailInfo.visitor_count?.also {
            list.add(VisitorCountItem().also { li ->
                li.visitorCount = it
            })
        }
        detailInfo.results?.also { it ->
            list.add(EffectItem().also { li ->
                run breaking@{
                    it.forEach { result ->
                        result.isSelect = true
                        if (result.value == detailInfo.effect)
                            return@breaking
                    }
                }
                li.results = it
            })
        }
        detailInfo.supplement_picture?.also {
            // Supplement pictures can be changed only while submit_status is 0. In that state a
            // placeholder is appended when there are fewer than 5, so 3 pictures become 4 entries
            // and 5 get none.
            it.forEach { item -> item.canChange = detailInfo.submit_status == 0 }
            val lst = it.toMutableList()
            if (lst.size < 5 && detailInfo.submit_status == 0) lst.add(emptyVisitImg)
            if (lst.size > 0) {
                list.add(PictureItem(lst).also {
                    it.canEdit = detailInfo.submit_status == 0
                })
            }
        }
        detailInfo.remarks?.also {
            list.add(RemarksItem().also { li -> li.remarks = it })
        }
        // The edit item comes last and only for unsubmitted visits.
        if (detailInfo.submit_status == 0)
            list.add(EditItem())
    }

    suspend fun save(id: Int, req:ClockReq): String {
        val ret = request { api().updateVisitRecord(id, req) }
        if (ret.isSuccess) return ""
        val e = ret.exceptionOrNull()
        if (e is ApiException) {
            // Code 100003 is returned as the string "100003" instead of a message. Any other
            // ApiException yields its errorMsg, and non-API failures yield the fixed Chinese
            // save-failure text.
            return if (e.code == 100003) e.code.toString() else e.errorMsg
        }
        return "保存失败"
    }

    // Groups the records by day; each day's records follow its "MM-dd" label, days in ascending order.
    fun groupRecordsByDate(list: List<VisitRecordItem>): MutableList<Any> {
        val applyTimes = mutableListOf<Long>()
        val sortedRecords = mutableMapOf<Long, MutableList<VisitRecordItem>>()
        val result = mutableListOf<Any>()
        list.forEach {
            // Parsing with the date-only pattern ignores any trailing time text. Every record from
            // the same day therefore maps to that day's midnight key.
            val createTime = dateFormat.parse(it.clock_in_at) ?: Date()
            // Day keys are kept distinct in first-seen order and sorted afterwards. Records within
            // a day keep their input order.
            if (!applyTimes.contains(createTime.time)) applyTimes.add(createTime.time)
            sortedRecords.getOrPut(createTime.time,{ mutableListOf() }).add(it)
        }
        applyTimes.sorted().forEach {
            val recordsOfDay = sortedRecords[it] ?: mutableListOf()
            val dateLabel = dateFormatNoYear.format(Date(it))
            result.add(dateLabel)
            if (recordsOfDay.isNotEmpty()) {
                result.addAll(recordsOfDay)
            }
        }
        return result
    }
}
