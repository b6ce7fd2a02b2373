/*
 * Card data for one task: id, status, organisation, date range, name, area count and text, and its
 * drug.
 */
package cn.garvovia.hms.yidao.promotion.model.bean

import card.BaseCardBean

/**
 * 选择任务卡片bean数据
 */
class SelectTaskCardBean : BaseCardBean(CARD_NAME) {

    /**
     * Private setter: code outside this class can read the id but not change it.
     */
    var id = 0
        private set

    var status = 0
        private set

    val status_text = ""

    val tdl_org_name = ""

    val start_date = ""

    val end_date = ""

    val task_name = ""

    var area_count = 0
        private set

    val area_text = ""

    var drug_info: DrugInfo? = null
        private set

    companion object {
        const val CARD_NAME = "promotion_select_task_card"
    }

}
