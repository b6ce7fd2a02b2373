/*
 * Shows a fill-in group. It binds the bean, fills a nested list with the group's child cards, then
 * refreshes the title and state.
 */
package card.markettime

import android.content.Context
import card.BaseCardBean
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardMarketFillBinding
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketFillCardBean
import cn.welvebex.hms.ui.view.CardLinearLayoutManger

/** A fill-in group: its title over its child questions, each in its own card. */
class MarketFillCard(context: Context) : BaseCardView<PromotionCardMarketFillBinding, MarketFillCardBean>(context) {
    override fun setData(cardBean: BaseCardBean) {
        // Beans of any other type leave the card unchanged.
        if (cardBean !is MarketFillCardBean) return
        bindBean(cardBean)
        cardBinding.rvChildren.layoutManager = CardLinearLayoutManger(context)
        // Builds a new adapter on every bind over the bean's own card list, sharing this card's
        // scope.
        cardBinding.rvChildren.adapter = CardAdapter(CardProvider<CardListBean>(cardBean.cardListBean), scope)
        refreshLayout()
    }
}
