/*
 * Pages through promotion tasks into one card provider and keeps an optional head card first. Each
 * load asks for one page of PAGE_SIZE tasks. On success it replaces the tasks (page 1) or appends
 * them, sets page and posts hasMore. On error, page stays where it was and hasMore is posted
 * again.
 */
package cn.garvovia.hms.yidao.promotion.page.alltask

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import card.BaseCardBean
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import config.AppConfig
import network.viewmodel.launchRequest
import promotion.repo.PromotionRepository
import q2.PromotionApi
import toast.ToastUtils

/**
 * Promotion tasks page by page ([isAll] 1: all tasks, 0: this month's), after an optional [head] card.
 * [hasMore] is posted after every page.
 */
open class AllTaskViewModel(private val isAll: Int = 1, private val head: BaseCardBean? = null) : BaseViewModel() {
    /**
     * The head, when given, is the first child and survives every refresh.
     */
    val provider = CardProvider(CardListBean().apply { head?.let { children.add(it) } })
    val hasMore = MutableLiveData<Boolean>()
    var page = 1
        private set

    override fun loadData(activity: Activity) = load(1)

    fun loadMore() = load(page + 1)

    fun load(target: Int) {
        launchRequest({
            PromotionRepository.getApi<PromotionApi>().listPromotionTasks(AppConfig.Tenant.id(), target, PAGE_SIZE, isAll)
        }) {
            onSuccess {
                page = target
                with(provider.data.children) {
                    // Refresh keeps only the head, compared by identity: the head plus 20 tasks
                    // becomes the head alone before page 1's tasks are added.
                    if (target == 1) retainAll { it === head }
                    addAll(it.list)
                }
                // Compares the tasks loaded with the total. With a head and 21 items there are 20
                // tasks, so a total of 25 gives true and a total of 20 gives false.
                hasMore.value = provider.itemCount() - (if (head == null) 0 else 1) < it.total
            }
            onError {
                ToastUtils.show(it.errorMsg)
                // Posts the current value again, or false if there is none yet, so the observer
                // still ends the refresh or load-more.
                hasMore.value = hasMore.value ?: false
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
