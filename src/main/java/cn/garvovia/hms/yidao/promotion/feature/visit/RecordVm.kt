package cn.garvovia.hms.yidao.promotion.feature.visit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.garvovia.hms.yidao.api.model.bean.ApplyVisitReq
import cn.garvovia.hms.yidao.api.model.bean.VisitRecordItem
import cn.garvovia.hms.yidao.promotion.model.bean.VisitSearchConditions
import kotlinx.coroutines.launch
import promotion.repo.VisitRepo

/** The records list: pages of all records, or (select mode) every record not yet submitted. */
class RecordVm : ViewModel() {
    var searchConditions = VisitSearchConditions()
    var page = 0
    var selectedCount = 0
    val recordsLiveData = MutableLiveData<List<Any>>()
    val selectAllLiveData = MutableLiveData<List<Any>>()

    /** The next page; a failed load (an empty list) is posted, then the page is taken back. */
    fun loadMore() {
        page++
        viewModelScope.launch {
            val list = VisitRepo.getRecords(mapOf("page" to page, "page_size" to 10, "type" to "0") + searchConditions.toMap())
            recordsLiveData.value = list
            if (list.isEmpty()) page--
        }
    }

    /** The unsubmitted records, posted even when the load fails (the screen waits for it). */
    fun refreshRecords() {
        viewModelScope.launch {
            selectAllLiveData.value =
                VisitRepo.getRecords(mapOf("page" to 1, "page_size" to 100, "type" to "1") + searchConditions.toMap())
        }
    }

    /** Submits the selected records; [block] gets the server's message. */
    fun submit(block: (String) -> Unit) {
        val ids = selectAllLiveData.value.orEmpty().filterIsInstance<VisitRecordItem>().filter { it.isSelected }.map { it.id }
        viewModelScope.launch {
            val msg = VisitRepo.applyVisits(ApplyVisitReq(ids))
            selectedCount = 0
            block(msg)
        }
    }
}
