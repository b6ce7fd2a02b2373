/*
 * Time-picker card that restores a previous answer as text and re-adds it as the answer.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.market

import java.util.Date

class MarketTimeCardBean :  BaseMarketCardBean(CARD_NAME) {

    var selectDate: Date? = null
    var selectTime: Date? = null

    /**
     * Holds one of the TYPE_ constants below; 0 matches TYPE_TIME.
     */
    var selectType = 0
    var content: String = ""

    override fun initContent() {
        if (hasLastAnswer()) {
            content = values[0].toString()
            addAnswer(content)
        }
    }

    companion object {
        const val CARD_NAME = "promotion_market_time_card"

        const val TYPE_TIME = 0
        const val TYPE_DATE = 1
        const val TYPE_DATE_TIME = 2
    }
}
