/*
 * Renders a single-choice question as radio buttons rebuilt on each bind, and records the tapped
 * option in its bean.
 */
package card.markettime

import android.content.Context
import android.view.View
import android.widget.RadioButton
import card.BaseCardBean
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardMarketSingleBinding
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketSingleQuestionCardBean

/** One choice among the options: the picked option's id is the answer. */
class MarketSingleQuestionCard(context: Context) :
    BaseCardView<PromotionCardMarketSingleBinding, MarketSingleQuestionCardBean>(context) {

    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is MarketSingleQuestionCardBean) return
        bindBean(cardBean)
        // Removes the buttons of an earlier bind, so rebinding never stacks old options.
        cardBinding.rgOptions.removeAllViews()
        cardBean.options.forEachIndexed { i, option ->
            cardBinding.rgOptions.addView(RadioButton(context).apply {
                // Fresh ids let the RadioGroup track the checked button and uncheck the others.
                id = View.generateViewId()
                text = option.option_value
                // selectIndex restores the choice: with options A, B, C and selectIndex 1, B
                // starts checked.
                isChecked = i == cardBean.selectIndex
                // Stores the index for later binds, adds the option id as the answer and marks the
                // bean edited.
                setOnClickListener {
                    cardBean.selectIndex = i
                    cardBean.addAnswer(option.id)
                    cardBean.editContent = true
                }
            })
        }
        refreshLayout()
    }
}
