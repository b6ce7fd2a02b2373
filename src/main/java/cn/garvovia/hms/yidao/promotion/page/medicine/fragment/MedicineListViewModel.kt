package cn.garvovia.hms.yidao.promotion.page.medicine.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.viewmodel.launchRequest
import promotion.repo.PromotionRepository
import q2.PromotionApi
import toast.ToastUtils

/**
 * The drug list of one medicine tab: one provider whose children grow page by page. The empty provider is
 * there from the start (the fragment builds its adapter from it); page 1 loads right after the step that
 * creates this model, when the fragment already observes (a localhost answer can come before the request even
 * suspends), and every load, refresh or next page, posts the provider again.
 */
class MedicineListViewModel : BaseViewModel() {
    private val provider = CardProvider(CardListBean())
    private val cards = MutableLiveData(provider)
    private var page = 1
    private var keyword = ""
    private var refreshing = true
    private var lastCount = 0

    init {
        viewModelScope.launch(Dispatchers.Main) { refresh() }
    }

    fun cardLiveData(): LiveData<CardProvider<CardListBean>> = cards

    fun pageSize() = 20

    fun lastLoadedCount() = lastCount

    fun isRefresh() = refreshing

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun refresh() = load(1)

    fun loadMore() = load(page + 1)

    private fun load(target: Int) {
        launchRequest({
            PromotionRepository.getApi<PromotionApi>().listPlatDrugs(mapOf("page" to target, "page_size" to pageSize(), "keyword" to keyword))
        }) {
            onSuccess {
                page = target
                if (target == 1) provider.data.children.clear()
                provider.data.children.addAll(it.list)
                lastCount = it.list.size
            }
            onError {
                lastCount = 0
                ToastUtils.show(it.errorMsg)
            }
            onComplete {
                refreshing = target == 1
                cards.value = provider
            }
        }
    }
}
