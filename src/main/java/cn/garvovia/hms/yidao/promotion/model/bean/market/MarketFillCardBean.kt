package cn.garvovia.hms.yidao.promotion.model.bean.market

import card.CardListBean
import cn.garvovia.hms.yidao.api.model.bean.TopicBean

/** A fill-in group: its child questions in [cardListBean]; filled when every child is. */
class MarketFillCardBean : BaseMarketCardBean(CARD_NAME) {
    val cardListBean = CardListBean()

    override fun isFillData() = cardListBean.children.all { it is TopicBean && it.isFillData() }

    companion object {
        const val CARD_NAME = "promotion_market_fill_card"
    }
}
