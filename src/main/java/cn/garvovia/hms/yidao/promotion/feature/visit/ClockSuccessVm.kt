/*
 * Loads a visit's detail into visitDetailLiveData, then turns that detail into a clock-in request
 * and submits the visit under the same visitId. Callers set visitId and call getVisitDetail before
 * applyVisit, since applyVisit reads the loaded Success value. Outcomes return through the
 * callback as a success flag and a message.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import visit.clock.ValidationException

import cn.garvovia.hms.yidao.api.model.bean.ApplyVisitReq
import cn.garvovia.hms.yidao.api.model.bean.ClockReq
import cn.garvovia.hms.yidao.api.model.bean.VisitDetailInfo
import cn.welvebex.hms.network.ext.launchReq

import com.blankj.utilcode.util.LogUtils

import com.blankj.utilcode.util.GsonUtils

import toast.ToastUtils

import promotion.repo.VisitRepo

import model.Resource

import kotlinx.coroutines.launch

class ClockSuccessVm : ViewModel() {
    val service by lazy { VisitRepo }
    val visitDetailLiveData by lazy { MutableLiveData<Resource<VisitDetailInfo>>() }

    /**
     * Both the detail request and the save/submit use this id, so it must be set before either
     * call.
     */
    var visitId = 0

    // Saves the clock-in first and only submits the visit when saving returned no error.
    fun applyVisit(block: (Boolean, String) -> Unit) {
        // Until the detail has loaded as a Success, applyVisit returns at once and block is never
        // called.
        val detailInfo = (visitDetailLiveData.value as? Resource.Success)?.data ?: return
        viewModelScope.launch {
            try {
                val req = detailInfo.toClockReq()
                LogUtils.d(GsonUtils.toJson(req))
                val error = service.save(visitId, req)
                if (error.isNotEmpty()) {
                    block(false, error)
                    return@launch
                }
                service.apply(ApplyVisitReq(listOf(visitId))).let {
                    // An empty message from apply means the submit succeeded.
                    if (it.isEmpty()) {
                        ToastUtils.show("提交成功")
                        block(true, "")
                    } else {
                        block(false, it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A ValidationException only shows its errorMsg as a toast and skips block, so the
                // caller gets no result for that case.
                if (e is ValidationException) {
                    ToastUtils.show(e.errorMsg)
                } else {
                    block(false, "提交失败")
                }
            }
        }
    }

    fun getVisitDetail() {
        // visitDetailLiveData is handed to launchReq as the target for this request's result.
        launchReq({
            service.api().getVisitDetail(visitId)
        }, visitDetailLiveData)
    }

    private fun VisitDetailInfo.toClockReq() = ClockReq().also {
        it.address = address
        // A null longitude or latitude is sent as 0.0 rather than left empty.
        it.longitude = longitude?.toDouble() ?: 0.0
        it.latitude = latitude?.toDouble() ?: 0.0
        it.branch_id = branch_id
        it.org_id = org_id
        // Pictures are always sent as an empty list, whatever the detail held.
        it.picture = emptyList()
        it.visit_types = visit_types
        it.focus = focus
        it.hosp_dept = hosp_dept
        it.visitor_count = visitor_count
        it.effect = effect
        it.remarks = remarks
    }

}
