/*
 * Card data stored under its own card name, holding one area text string.
 */
package cn.garvovia.hms.yidao.promotion.model.bean

import card.BaseCardBean

/**
 * 辖区等卡片
 */
class AreaCardBean : BaseCardBean(CARD_NAME) {

    var areaInfo = ""

    companion object {
        const val CARD_NAME = "promotion_area_card"
    }

}
