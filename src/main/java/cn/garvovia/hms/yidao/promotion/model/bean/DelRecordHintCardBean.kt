/*
 * Card data with no fields beyond the card name passed to BaseCardBean.
 */
package cn.garvovia.hms.yidao.promotion.model.bean

import card.BaseCardBean

class DelRecordHintCardBean : BaseCardBean(CARD_NAME) {

    companion object {
        const val CARD_NAME = "promotion_del_record_hint_card"
    }

}
