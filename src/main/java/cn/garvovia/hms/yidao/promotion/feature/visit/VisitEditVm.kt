package cn.garvovia.hms.yidao.promotion.feature.visit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.garvovia.hms.yidao.api.model.bean.ApplyVisitReq
import cn.garvovia.hms.yidao.api.model.bean.ClockReq
import cn.garvovia.hms.yidao.api.model.bean.CustomerFocusItem
import cn.garvovia.hms.yidao.api.model.bean.TargetEntity
import kotlinx.coroutines.launch
import promotion.repo.VisitRepo
import toast.ToastUtils
import visit.clock.ValidationException
import visit.clock.VisitItem

/** One record's detail rows; saving and submitting it. */
class VisitEditVm : ViewModel() {
    private var id = 0
    val records = MutableLiveData<List<VisitItem>>()
    /** 100003 after a save the server refused for the client, 0 otherwise. */
    var errorCode = 0

    fun setId(id: Int) {
        this.id = id
    }

    fun loadRecords() {
        viewModelScope.launch { records.value = VisitRepo.getVisitDetail(id) }
    }

    /** Stores the rows' request: "" when saved, else as VisitRepo.save says; a row's own check throws. */
    private suspend fun store(): String {
        val req = ClockReq()
        records.value?.forEach { it.applyTo(req) }
        return VisitRepo.save(id, req)
    }

    /** [block] gets whether it was saved (the server's refusal is toasted by the request). */
    fun save(block: (Boolean) -> Unit) {
        errorCode = 0
        viewModelScope.launch {
            val ret = try {
                store()
            } catch (e: ValidationException) {
                ToastUtils.show(e.errorMsg)
                return@launch block(false)
            }
            if (ret.isEmpty()) ToastUtils.show("保存成功") else if (ret == "100003") errorCode = 100003
            block(ret.isEmpty())
        }
    }

    /** Saves, then submits; [block] gets the failure's reason ("100003" when the client is no longer valid). */
    fun submit(block: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val ret = try {
                store().ifEmpty { VisitRepo.apply(ApplyVisitReq(listOf(id))) }
            } catch (e: ValidationException) {
                e.errorMsg
            }
            block(ret.isEmpty(), ret)
        }
    }

    fun loadTargets(block: (List<TargetEntity>) -> Unit) {
        viewModelScope.launch { block(dictTargets()) }
    }

    fun loadCustomerFocus(block: (List<CustomerFocusItem>) -> Unit) {
        viewModelScope.launch { block(dictFocus()) }
    }
}
