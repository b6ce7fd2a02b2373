/*
 * Loads the customers matching a search keyword for a list that always ends with a footer row.
 * search and refresh both reload using the stored keyword.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.garvovia.hms.yidao.api.model.bean.EmptyItem
import kotlinx.coroutines.launch
import promotion.repo.VisitRepo

/** The customers (with their branches) whose name holds the search text, then the footer row. */
class VisitCustomVm : ViewModel() {
    private val customers = MutableLiveData<List<Any>>()
    private var keyword = ""

    fun customerList(): LiveData<List<Any>> = customers

    fun loadCustomers() {
        viewModelScope.launch {
            // Only the first page of up to 50 customers is loaded.
            val map = mapOf("keyword" to keyword, "page" to 1, "page_size" to 50)
            val list = VisitRepo.request { VisitRepo.api().getOrgBranch(map) }.getOrNull()?.list.orEmpty()
            // The footer EmptyItem is added even when the call fails, so the list is never empty.
            customers.value = list + EmptyItem()
        }
    }

    fun refresh() = loadCustomers()

    fun search(text: String) {
        // The keyword is stored so that a later refresh repeats the same search.
        keyword = text
        loadCustomers()
    }
}
