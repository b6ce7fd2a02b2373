/*
 * Loads the clients selectable for one record and publishes them for the select-client page.
 * initData reads the page protocol from the activity intent and must run before getClientList or
 * getTitle, because clientProtocol is lateinit. Each successful load replaces both clientCards and
 * the children of the card tree held in clientListLiveData, and that tree is reused across calls.
 */
package cn.garvovia.hms.yidao.promotion.page.client

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import q2.PromotionApi
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.model.bean.SelectClientCardBean
import network.viewmodel.launchRequest
import promotion.repo.PromotionRepository
import card.CardListBean
import card.CardProvider
import toast.ToastUtils

class SelectClientViewModel : BaseViewModel() {
    companion object {
        const val TAG = "SelectClientViewModel"
    }

    private val clientApi: PromotionApi by lazy {
        PromotionRepository.getApi()
    }

    lateinit var clientProtocol: SelectClientProtocol

    public var recordId: Int = 0
    var search = false
    val clientListLiveData: MutableLiveData<CardProvider<CardListBean>> = MutableLiveData()
    val clientCards: MutableList<SelectClientCardBean> = mutableListOf()

    var keyword: String = ""


    override fun initData(activity: Activity) {
        // If the extra is missing or is another PageProtocol type, a default SelectClientProtocol
        // is used, so recordId, search and selectType take its defaults.
        val protocol = activity.intent.extras?.getParcelable<PageProtocol>("protocol_key") as? SelectClientProtocol ?: SelectClientProtocol()
        recordId = protocol.recordId
        search = protocol.isCorrelation
        clientProtocol = protocol

    }


    fun getClientList() {
        launchRequest({
            // selectType 0 sends type "1" and any other value sends "2"; an empty keyword is still
            // sent as name.
            val params = mapOf(
                    "type" to if (clientProtocol.selectType == 0) "1" else "2",
                    "name" to keyword,
            )
            // The search flag picks the branches endpoint over the clients one; recordId goes as a
            // string.
            if (search) {
                clientApi.getVisitBranches(recordId.toString(), params)
            } else {
                clientApi.getVisitClients(recordId.toString(), params)
            }
        }) {
            onStart {
                showLoading()
            }
            onSuccess { it ->
                val records = it.list ?: listOf()
                if (records.isEmpty()) {
                    ToastUtils.show("搜索不到相关客户")
                }
                clientCards.clear()
                clientCards.addAll(records)
                // The existing provider's children are replaced in place, so observers receive the
                // same object, and postValue allows this to run off the main thread.
                val listTree = clientListLiveData.value ?: CardProvider(CardListBean())
                listTree.data.children.clear()
                listTree.data.children.addAll(records)
                clientListLiveData.postValue(listTree)
            }
            onError {
                ToastUtils.show(it.errorMsg)
            }
            onComplete {
                dismissLoading(it)
            }
        }
    }
    
    fun getTitle(context: Context): String {
        // This uses the same split as the request: selectType 0 gives the terminal title and any
        // other value gives the business title.
        return if (clientProtocol.selectType == 0) context.getString(R.string.promotion_select_client_terminal_title) else context.getString(R.string.promotion_select_client_business_title)
    }
}
