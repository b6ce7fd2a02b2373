/*
 * Binds a promotion task bean to its card. Tapping all areas fetches the task's detail in the
 * card's scope, then opens AllAreaActivity with the detail's areas or shows a toast. The tap does
 * nothing until setData has stored the bean that the click reads.
 */
package cn.garvovia.hms.yidao.promotion.card

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.ui.view.setGoneIf
import card.BaseCardBean
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardSelectTaskBinding
import cn.garvovia.hms.yidao.promotion.model.bean.SelectTaskCardBean
import cn.garvovia.hms.yidao.promotion.page.allarea.AllAreaActivity
import cn.garvovia.hms.yidao.promotion.page.allarea.AllAreaProtocol
import kotlinx.coroutines.launch
import promotion.repo.PromotionRepository
import router.RouterNavigator
import toast.ToastUtils
import topic.util.StatusColorHelper

/** A promotion task: name, status, organisation, period, drug and areas; "all areas" loads the task's detail and lists its areas. */
class SelectTaskCard(context: Context) : AbsCard<PromotionCardSelectTaskBinding>(context) {
    private var task: SelectTaskCardBean? = null

    override fun initView(parent: ViewGroup) {
        cardBinding.tvAllArea.setOnClickListener {
            val id = task?.id ?: return@setOnClickListener
            scope.launch {
                // Thrown errors are caught and toasted. A fresh MutableLiveData is passed and
                // never read here; the returned value is what gets checked.
                runCatching { PromotionRepository.getTaskDetail(id.toString(), MutableLiveData()) }
                    .onSuccess {
                        // On success data is dereferenced with !!, so a null detail throws;
                        // otherwise the response's message is toasted.
                        if (it.isSuccess()) RouterNavigator.launch(context, AllAreaActivity::class.java, AllAreaProtocol(it.data!!.areas))
                        else ToastUtils.show(it.message)
                    }.onFailure { ToastUtils.show(it.message) }
            }
        }
    }

    override fun setData(cardBean: BaseCardBean) {
        // A hard cast, unlike the client and medicine cards: a bean of another type throws
        // ClassCastException.
        val bean = cardBean as SelectTaskCardBean
        task = bean
        with(cardBinding) {
            tvName.text = bean.task_name
            tvStatus.text = bean.status_text
            StatusColorHelper.setStatusColor(bean.status, tvStatus)
            tvOrg.text = bean.tdl_org_name
            tvDate.text = context.getString(R.string.promotion_task_date, bean.start_date, bean.end_date)
            tvDrug.text = bean.drug_info?.name()
            tvArea.text = bean.area_text
            // The condition is true for counts of 0 or below; e.g. 0 gives true and 3 gives false.
            tvAllArea.setGoneIf { bean.area_count <= 0 }
        }
    }
}
