/*
 * Renders one option as a row with a tick mark, where the dialog's selectedCard tracks the single
 * currently selected card. A tap flips this card's bean and unchecks and repaints the previous
 * selection. Then refreshState writes the checked card back into the dialog. setData must bind a
 * bean before any tap.
 */
package promotion.option

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.common.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionDialogOptionSelectItemSingleBinding
import cn.garvovia.hms.yidao.promotion.dialog.option.OptionSelectDialog
import card.BaseCardBean

class OptionSingleCard(context: Context, var optionSelectDialog: OptionSelectDialog) : AbsCard<PromotionDialogOptionSelectItemSingleBinding>(context) {

    private lateinit var cardBean: OptionBean

    /**
     * Example: with card A selected, tapping B checks B, clears A's bean and redraws A, then B's
     * refreshState makes B the selectedCard. Tapping B again unchecks it and leaves selectedCard
     * null.
     */
    private fun onItemClick(view: View) {
        cardBean.isChecked = !cardBean.isChecked

        // Only one option may stay selected: uncheck the previously selected card
        if (cardBean.isChecked) {
            optionSelectDialog.selectedCard?.let {
                it.cardBean.isChecked = false
                it.refreshState()
            }
        } else {
            optionSelectDialog.selectedCard = null
        }

        refreshState()
    }

    /**
     * This is public so another card can repaint it. When the bean is checked, the card also
     * registers itself as the dialog's selectedCard, so binding an already checked bean in setData
     * restores the selection.
     */
    fun refreshState() {
        if (cardBean.isChecked) {
            cardBinding.ivCheck.visibility = View.VISIBLE
            cardBinding.tvOption.setTextColor(context.resources.getColor(R.color.common_text_5900ac))
            optionSelectDialog.selectedCard = this
        } else {
            cardBinding.ivCheck.visibility = View.GONE
            cardBinding.tvOption.setTextColor(context.resources.getColor(R.color.common_text_646566))
        }
    }

    override fun initView(parent: ViewGroup) {
        cardBinding.llOption.setOnClickListener { view -> onItemClick(view) }
    }

    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is OptionBean) return

        this.cardBean = cardBean

        cardBinding.tvOption.text = cardBean.optionName

        refreshState()
    }

}
