package cn.garvovia.hms.yidao.promotion.card

import android.content.Context
import android.view.ViewGroup
import card.BaseCardBean
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardDelRecordHintBinding
import cn.welvebex.hms.ui.pop.showConfirmPop
import event.EventHub

/** The hint above a record's detail; its delete asks first, then posts "deleteRecord" (the host deletes). */
class DelRecordHintCard(context: Context) : AbsCard<PromotionCardDelRecordHintBinding>(context) {
    override fun initView(parent: ViewGroup) {
        cardBinding.tvDelete.setOnClickListener { context.confirmDeleteRecord(this, getPosition()) }
    }

    override fun setData(cardBean: BaseCardBean) {}
}

/** Asks whether to delete the record; on confirm posts "deleteRecord" with [value]. */
fun Context.confirmDeleteRecord(sender: Any, value: Int) = showConfirmPop {
    setContent(getString(R.string.promotion_record_delete_hint))
    setOnConfirm {
        it.dismiss()
        EventHub.post(sender, "deleteRecord", value)
    }
}
