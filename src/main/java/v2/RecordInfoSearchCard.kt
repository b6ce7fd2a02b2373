/*
 * Card that fills one record field by letting the user pick a medicine, a terminal client or a
 * business client on a separate page, chosen by the bound bean's searchType. setData must run
 * first so that bean() refers to the bound bean; it then shows the saved text and, while no drug
 * is bound, an arrow hint. A tap opens the chosen picker for a result. The returned protocol's
 * text goes into tvInfo, its id or first value is added as an answer, and editContent is set. Once
 * a drug is bound, taps are ignored.
 */
package v2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import card.BaseCardBean
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardInfoSearchBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordInfoSearchCardBean
import cn.garvovia.hms.yidao.promotion.page.client.SelectClientActivity
import cn.garvovia.hms.yidao.promotion.page.client.SelectClientProtocol
import cn.garvovia.hms.yidao.promotion.page.medicine.SelectMedicineActivity
import cn.garvovia.hms.yidao.promotion.page.medicine.SelectMedicineProtocol
import router.RouterNavigator

class RecordInfoSearchCard(context: Context) :
    BaseRecordCard<PromotionCardInfoSearchBinding, RecordInfoSearchCardBean>(context) {

    override fun initView(parent: ViewGroup) {
        // Tapping is the only way to start a selection; a bound drug locks the field, which agrees
        // with updateView removing the arrow.
        cardBinding.tvInfo.setOnClickListener {
            //存在的话不需要重新赋值
            if (isDrugBound()) {
                return@setOnClickListener
            }
            // Any other searchType makes the tap do nothing.
            when (bean().searchType) {
                RecordInfoSearchCardBean.TYPE_SELECT_MEDICINE -> {
                    //搜索药品
                    startSelectMedicinePage()
                }
                RecordInfoSearchCardBean.TYPE_SELECT_TERMINAL_CLIENT -> {
                    //搜索客户
                    startSelectClientTypeZero()
                }
                RecordInfoSearchCardBean.TYPE_SELECT_BUSINESS_CLIENT -> {
                    //搜索客户
                    startSelectClientTypeOne()
                }
                else -> {
                }
            }
        }
    }

    private inline fun <reified T : PageProtocol> startPageForResult(
        intent: Intent,
        noinline onResult: (T) -> Unit
    ) {
        RouterNavigator.startForResult(context, intent) {
            val data = it.data
            if (it.resultCode == Activity.RESULT_OK && data != null) {
                val target = data.extras?.getParcelable<PageProtocol>("protocol_key")
                if (target is T) {
                    onResult(target)
                    bean().editContent = true
                }
            }
        }
    }

    fun addAnswer(value: Any?) {
        bean().addAnswer(value)
    }

    override fun setData(cardBean: BaseCardBean) {
        // Beans of another type are ignored and the previous binding stays; bindBean must come
        // before updateView and refreshState because both read bean().
        if (cardBean !is RecordInfoSearchCardBean) {
            return
        }
        bindBean(cardBean)
        updateView()
        refreshState()
    }

    fun updateView() {
        // The right arrow marks the field as tappable, so it is shown only while isDrugBound() is
        // false, the same test the click handler uses.
        if (isDrugBound()) {
            cardBinding.tvInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.common_ic_arrow_right)
            cardBinding.tvInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null)
        }
        cardBinding.tvInfo.text = bean().content
    }

    fun isDrugBound(): Boolean {
        return bean().isBindDrug()
    }

    fun startSelectClientTypeOne() {
        val intent = Intent(context, SelectClientActivity::class.java)
        // selectType 1 asks the picker for business clients; isCorrelation is true only when
        // sort_order is 1, so sort_order 2 gives false.
        val protocol = SelectClientProtocol(
            selectType = 1,
            recordId = bean().record_id,
            isCorrelation = bean().sort_order == 1
        )
        RouterNavigator.startForResult(context, RouterNavigator.withProtocol(intent, protocol)) {
            val data = it.data
            // A cancelled pick, or a result without a SelectClientProtocol under protocol_key,
            // leaves the text, the answers and editContent unchanged.
            if (it.resultCode == Activity.RESULT_OK && data != null) {
                val result =
                    data.extras?.getParcelable<PageProtocol>("protocol_key") as? SelectClientProtocol
                        ?: return@startForResult
                // 更新UI
                cardBinding.tvInfo.text = result.businessClientInfo
                // 保存值
                addAnswer(result.id)

                bean().editContent = true
            }
        }
    }

    fun startSelectMedicinePage() {
        val intent = Intent(context, SelectMedicineActivity::class.java)
        // The medicine picker is started without a protocol, so it gets no record id or
        // correlation flag.
        RouterNavigator.startForResult(context, intent) {
            val data = it.data
            if (it.resultCode == Activity.RESULT_OK && data != null) {
                val result =
                    data.extras?.getParcelable<PageProtocol>("protocol_key") as? SelectMedicineProtocol
                        ?: return@startForResult
                // Only the first selected value is saved; with an empty list the text and answers
                // stay as they were, yet editContent is still set below.
                if (result.values.isNotEmpty()) {
                    // 更新UI
                    cardBinding.tvInfo.text = result.medicineInfo
                    // 保存值
                    addAnswer(result.values[0])
                }
                bean().editContent = true
            }
        }
    }

    fun startSelectClientTypeZero() {
        val intent = Intent(context, SelectClientActivity::class.java)
        // Same flow as startSelectClientTypeOne, but selectType 0 selects terminal clients and
        // terminalClientInfo is shown.
        val protocol = SelectClientProtocol(
            selectType = 0,
            recordId = bean().record_id,
            isCorrelation = bean().sort_order == 1
        )
        RouterNavigator.startForResult(context, RouterNavigator.withProtocol(intent, protocol)) {
            val data = it.data
            if (it.resultCode == Activity.RESULT_OK && data != null) {
                val result =
                    data.extras?.getParcelable<PageProtocol>("protocol_key") as? SelectClientProtocol
                        ?: return@startForResult
                // 更新UI
                cardBinding.tvInfo.text = result.terminalClientInfo
                // 保存值
                addAnswer(result.id)

                bean().editContent = true
            }
        }
    }

}
