package cn.garvovia.hms.yidao.promotion.model.bean.market

import cn.garvovia.hms.yidao.api.model.bean.TopicBean

/** A survey question: a topic with the market cards' state flags. */
open class BaseMarketCardBean(cardName: String) : TopicBean(cardName) {
    var detailState = false
    var detailWaitState = false
    var cardGray = false
    var editContent = false
}
