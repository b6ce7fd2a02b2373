/*
 * Runs the flow search: a one-time load of the business-type dictionary, then a count request and
 * paged list requests built from copies of req. Call counters make only the newest count or list
 * request's answer count. The list restarts at page 1 on every search and grows by one page on
 * each load-more.
 */
package cn.garvovia.hms.yidao.promotion.page.flow

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.api.model.bean.FlowItemInfo
import cn.garvovia.hms.yidao.api.model.bean.FlowKeyInfo
import cn.garvovia.hms.yidao.api.model.bean.FlowKeyReqEntity
import cn.garvovia.hms.yidao.api.model.bean.FlowReqEntity
import cn.garvovia.hms.yidao.api.model.bean.FlowThumbEntity
import network.viewmodel.launchRequest
import promotion.repo.PromotionRepository
import toast.ToastUtils

/** The flow search: the filters in [req], the business types of the dictionary, the summary and the list so far. */
class FlowViewModel : BaseViewModel() {
    val req = FlowReqEntity()
    var types: List<FlowKeyInfo.Key> = listOf()
    val summary = MutableLiveData<FlowThumbEntity>()
    val items = MutableLiveData<List<FlowItemInfo>>()
    var hasMore = false
    private val api by lazy { PromotionRepository.getApiService() }
    /** The latest list and count requests; an earlier one's answer is dropped. */
    private var listCall = 0
    private var countCall = 0

    override fun loadData(activity: Activity) {
        launchRequest({ api.getFlowKeys(FlowKeyReqEntity(listOf("business_type"))) }) { onSuccess { types = it.business_type } }
        search()
    }

    /** Page 1 and the counts under the current filters. */
    fun search() {
        // Each search increments the counter, so only the newest count answer sets summary.
        val call = ++countCall
        launchRequest({ api.countFlowLists(req.copy()) }) {
            onSuccess { if (call == countCall) summary.value = it }
            onError { ToastUtils.show(it.errorMsg) }
        }
        load(1)
    }

    fun loadMore() = load(req.page + 1)

    private fun load(page: Int) {
        val call = ++listCall
        // The page goes into the copy; req.page itself changes only when the answer is accepted.
        launchRequest({ api.listFlowDetails(req.copy(page = page)) }) {
            onSuccess {
                // An older load's answer, such as page 2 arriving after a new search's page 1, is
                // dropped.
                if (call != listCall) return@onSuccess
                req.page = page
                // A full page, with size equal to page_size, means more may follow; a full last
                // page costs one extra, empty load.
                hasMore = it.list.size == req.page_size
                // Page 1 replaces the list; later pages are appended.
                items.value = (if (page == 1) listOf() else items.value.orEmpty()) + it.list
            }
            onError {
                if (call != listCall) return@onError
                ToastUtils.show(it.errorMsg)
                // Posts the same list again so the observer ends the refresh or load-more.
                items.value = items.value.orEmpty()
            }
        }
    }
}
