/*
 * Renders one option as a checkbox row where any number of options can be checked at once. setData
 * binds an OptionBean, and each tap on the row flips that bean's flag and repaints the checkbox
 * and text colour from it.
 */
package promotion.option

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.common.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionDialogOptionSelectItemMultiBinding
import card.BaseCardBean

class OptionMultiCard(context: Context) : AbsCard<PromotionDialogOptionSelectItemMultiBinding>(context) {

    /**
     * This is set only by setData, so setData must run before the row can be tapped.
     */
    private lateinit var cardBean: OptionBean

    private fun onItemClick(view: View) {
        cardBean.isChecked = !cardBean.isChecked
        refreshState()
    }

    /**
     * The bean's flag is the source of truth, and the checkbox and colour are redrawn to match it.
     */
    private fun refreshState() {
        if (cardBean.isChecked) {
            cardBinding.cbCheck.isChecked = true
            cardBinding.tvOption.setTextColor(context.resources.getColor(R.color.common_text_5900ac))
        } else {
            cardBinding.cbCheck.isChecked = false
            cardBinding.tvOption.setTextColor(context.resources.getColor(R.color.common_text_646566))
        }
    }

    override fun initView(parent: ViewGroup) {
        cardBinding.llOption.setOnClickListener { view -> onItemClick(view) }
    }

    override fun setData(cardBean: BaseCardBean) {
        // Beans of any other type are ignored, and the card keeps its previous binding.
        if (cardBean !is OptionBean) return
        this.cardBean = cardBean
        cardBinding.tvOption.text = cardBean.optionName
        refreshState()
    }

}
