/*
 * Card data with no fields of its own, identified only by its card name.
 */
package cn.garvovia.hms.yidao.promotion.model.bean

import card.BaseCardBean

/**
 * 首页头部卡
 */
class HomeHeadCardBean: BaseCardBean(CARD_NAME) {
    companion object {
        const val CARD_NAME = "promotion_home_card"
    }
}
