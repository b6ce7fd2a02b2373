/*
 * Card data for one client: its id, its name and an optional list of branches.
 */
package cn.garvovia.hms.yidao.promotion.model.bean

import card.BaseCardBean

/**
 * 选择客户卡片bean数据
 */
class SelectClientCardBean : BaseCardBean(CARD_NAME) {

    var id = 0

    var name = ""

    val branches: List<ClientBranchEntity>? = null

    companion object {
        const val CARD_NAME = "promotion_select_client_card"
    }

}
