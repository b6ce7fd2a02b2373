package promotion.option

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.common.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionDialogOptionSelectItemMultiBinding
import card.BaseCardBean

class OptionMultiCard(context: Context) : AbsCard<PromotionDialogOptionSelectItemMultiBinding>(context) {

    private lateinit var cardBean: OptionBean

    private fun onItemClick(view: View) {
        cardBean.isChecked = !cardBean.isChecked
        refreshState()
    }

    private fun refreshState() {
        if (cardBean.isChecked) {
            cardBinding.b.isChecked = true
            cardBinding.d.setTextColor(context.resources.getColor(R.color.common_text_5900ac))
        } else {
            cardBinding.b.isChecked = false
            cardBinding.d.setTextColor(context.resources.getColor(R.color.common_text_646566))
        }
    }

    override fun initView(parent: ViewGroup) {
        cardBinding.c.setOnClickListener { view -> onItemClick(view) }
    }

    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is OptionBean) return
        this.cardBean = cardBean
        cardBinding.d.text = cardBean.optionName
        refreshState()
    }

}
