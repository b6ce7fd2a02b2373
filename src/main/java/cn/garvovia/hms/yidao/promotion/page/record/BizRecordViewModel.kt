/*
 * Keeps one record's topic cards and the page its host shows, and sends the record's answers to
 * the server. initData takes recordId and isLogic from the intent's protocol. load picks one of
 * four detail endpoints, turns each topic object into a card bean by its type and publishes the
 * list through cardData. The edit fragments take the beans from editable and send answers through
 * save, next or saveFirst. save and the completing next call end in finishEdit, and every call
 * runs through request, which wraps the loading view and the failure toast.
 */
package cn.garvovia.hms.yidao.promotion.page.record

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import card.BaseCardBean
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.api.model.bean.JumpAnswer
import cn.garvovia.hms.yidao.api.model.bean.NoJumpAnswer
import cn.garvovia.hms.yidao.api.model.bean.NoJumpAnswerItem
import cn.garvovia.hms.yidao.api.model.bean.TopicBean
import cn.garvovia.hms.yidao.api.network.BaseResponse
import cn.garvovia.hms.yidao.promotion.model.bean.record.BaseRecordCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordAreaSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordDateSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordFirstCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordInfoSearchCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordLocationCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordMediaSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordMultiInputCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordMultiSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordRangeDateSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordSingleInputCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordSingleSelectCardBean
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import promotion.repo.PromotionRepository
import q2.PromotionApi
import toast.ToastUtils

/**
 * One record of the host: its topics as card beans ([cardData], null when a topic type has no card), the
 * page shown (detail, [editMode], [pageState] "page_state_jump" for the jump editor at [jumpIndex]) and the
 * record's calls: load, save/complete (no logic), next/complete and the first-topic save (logic), delete.
 */
open class BizRecordViewModel : BaseViewModel() {
    /** Survey records (MarketResViewModel) use the record_survey endpoints. */
    protected open val survey = false
    /**
     * Zero until initData finds the protocol extra; every endpoint call passes it.
     */
    var recordId = 0L
    var isLogic = false
    /**
     * Position the jump editor opens at. Only setJumpIndex writes it, and the host sets 0 before
     * opening the editor from the detail.
     */
    var jumpIndex = 0
        private set
    /**
     * Null when the response or its topics are missing, or when any topic's type has no card.
     */
    private val cardData = MutableLiveData<CardProvider<CardListBean>?>()
    private val editMode = MutableLiveData(false)
    private val pageState = MutableLiveData(PAGE_STATE_DETAIL)
    /**
     * The jump editor fills this as pages are passed over. Each next call sends a copy of all ids
     * so far, and only finishEdit empties it.
     */
    private val skippedTopicIds = mutableListOf<Int>()
    private val api get() = PromotionRepository.getApi<PromotionApi>()
    protected val gson = Gson()

    /**
     * These return the live objects themselves: the host writes editMode directly and the jump
     * editor adds to skippedTopicIds.
     */
    fun cardData() = cardData
    fun editMode() = editMode
    fun pageState() = pageState
    fun skippedTopicIds() = skippedTopicIds
    fun setJumpIndex(i: Int) {
        jumpIndex = i
    }

    override fun initData(activity: Activity) {
        activity.intent.getParcelableExtra<BizRecordProtocol>(PageProtocol.KEY)?.let {
            recordId = it.recordId
            isLogic = it.isLogic
        }
    }

    override fun loadData(activity: Activity) = load()

    /**
     * Survey with logic selects the survey jump detail, survey alone the survey no-jump detail,
     * logic alone the visit jump detail, and neither the visit no-jump detail.
     */
    fun load() {
        request({
            when {
                survey && isLogic -> api.getSurveyJumpDetail(recordId)
                survey -> api.getSurveyNoJumpDetail(recordId)
                isLogic -> api.getVisitJumpDetail(recordId)
                else -> api.getVisitNoJumpDetail(recordId)
            }
        }) { info ->
            val list = CardListBean()
            // Each load sets a new provider, or null, rather than changing the old list, so every
            // observer is called again.
            cardData.value = info?.topics?.let { beans(it) }?.let { beans -> list.children.addAll(beans); CardProvider(list) }
        }
    }

    /**
     * Because map is inline, the return inside it leaves beans itself: topic types 1, 3, 99 give
     * null for the whole list, not a list of two.
     */
    private fun beans(array: JsonArray): List<TopicBean>? = array.map { toBean(it.asJsonObject) ?: return null }

    protected inline fun <reified T : TopicBean> parse(o: JsonObject): T = gson.fromJson(o, T::class.java)

    /** A topic's card bean by its type, its saved answer restored (null: no card shows that type). */
    protected open fun toBean(o: JsonObject): TopicBean? = when (val type = o["type"].asInt) {
        // Types 1 and 2 share one card, and the type is kept as inputType.
        1, 2 -> parse<RecordSingleInputCardBean>(o).apply { inputType = type }
        3 -> parse<RecordSingleSelectCardBean>(o)
        4 -> parse<RecordMultiSelectCardBean>(o)
        5 -> parse<RecordMultiInputCardBean>(o)
        // The type indexes this list from 6: 6 is a date, 7 a time, 8 both.
        6, 7, 8 -> parse<RecordDateSelectCardBean>(o).apply {
            selectType = listOf(RecordDateSelectCardBean.SelectType.DateType, RecordDateSelectCardBean.SelectType.TimeType,
                RecordDateSelectCardBean.SelectType.AllType)[type - 6]
        }
        9, 10 -> parse<RecordRangeDateSelectCardBean>(o).apply {
            selectType = if (type == 9) RecordRangeDateSelectCardBean.SelectType.DateType else RecordRangeDateSelectCardBean.SelectType.TimeType
        }
        11 -> parse<RecordMediaSelectCardBean>(o).apply { selectType = o["media_type"]?.asInt ?: RecordMediaSelectCardBean.TYPE_SELECT_IMAGE }
        12, 13, 14 -> parse<RecordInfoSearchCardBean>(o).apply { searchType = type - 12 }
        15 -> parse<RecordLocationCardBean>(o)
        16 -> parse<RecordAreaSelectCardBean>(o)
        else -> null
    }?.apply { initContent() }

    /** The topics (no hint card), switched to edit state. */
    open fun editable(): List<TopicBean> = shown().onEach {
        (it as? BaseRecordCardBean)?.apply {
            // The beans are changed in place, so the ones cardData holds are in edit state too
            // until the next load replaces them.
            isDetailState = false
            isDetailWaitState = false
            isGray = false
        }
    }

    protected fun shown() = cardData.value?.data?.children.orEmpty().filterIsInstance<TopicBean>()

    /** The topics among [cards] that carry answers. */
    protected open fun answered(cards: List<BaseCardBean>): List<TopicBean> = cards.filterIsInstance<TopicBean>()

    /** No logic: saves (or submits) every answer, then back to the reloaded detail. */
    fun save(complete: Boolean) = request({
        val body = NoJumpAnswer(answered(shown()).map { it.obtainAnswerItem() })
        when {
            survey && complete -> api.completeSurveyNoJump(recordId, body)
            survey -> api.saveSurveyNoJump(recordId, body)
            complete -> api.completeVisitNoJump(recordId, body)
            else -> api.saveVisitNoJump(recordId, body)
        }
    }) { finishEdit() }

    /** Logic: sends one page's answers with the skipped topics; the last page ([complete]) ends the edit. */
    fun next(page: List<BaseCardBean>, complete: Boolean, onNext: () -> Unit) = request({
        // toList copies the skipped ids, so later additions do not change a body already built.
        val body = JumpAnswer(answered(page).map { it.obtainAnswerItem() }, skippedTopicIds.toList())
        when {
            survey && complete -> api.completeSurveyJump(recordId, body)
            survey -> api.nextSurveyJump(recordId, body)
            complete -> api.completeVisitJump(recordId, body)
            else -> api.nextVisitJump(recordId, body)
        }
    }) { if (complete) finishEdit() else onNext() }

    /** Logic: the first page's topics are kept with the first-topic save. */
    fun saveFirst(first: RecordFirstCardBean, onNext: () -> Unit) = request({
        api.saveVisitFirstTopic(recordId, NoJumpAnswer(mutableListOf<NoJumpAnswerItem?>().also { first.obtainAnswerItems(it) }))
    }) { onNext() }

    fun deleteRecord(onDone: () -> Unit) = request({ api.deleteVisitNoJump(recordId) }) { onDone() }

    /**
     * The skipped ids are cleared before the flags return to the detail, so the next jump edit
     * starts with none. The reload then replaces the cards that were put in edit state.
     */
    private fun finishEdit() {
        skippedTopicIds.clear()
        editMode.value = false
        pageState.value = PAGE_STATE_DETAIL
        load()
    }

    /** Runs [call] under the loading view; a failure shows the server's message. */
    private fun <T> request(call: suspend () -> BaseResponse<out T>, onOk: (T?) -> Unit) {
        viewModelScope.launch {
            showLoading()
            // Any exception from the call becomes a null response and takes the same path as a
            // failed one.
            val response = runCatching { call() }.getOrNull()
            dismissLoading(response?.isSuccess() == true)
            // onOk gets the response's data, which may be null. A null response shows the fixed
            // fallback text.
            if (response?.isSuccess() == true) onOk(response.data) else ToastUtils.show(response?.message ?: "网络异常")
        }
    }

    companion object {
        const val PAGE_STATE_DETAIL = "page_state_detail"
        const val PAGE_STATE_JUMP = "page_state_jump"
    }
}
