/*
 * Card data wrapping one optional DrugInfo for display.
 */
package cn.garvovia.hms.yidao.promotion.model.bean

import card.BaseCardBean

/**
 * 选择药品卡片bean数据
 */
class SelectMedicineCardBean : BaseCardBean(CARD_NAME) {

    var drug_info: DrugInfo? = null

    /**
     * Returns null when no drug is set; otherwise returns the drug's cached styled name.
     */
    fun info(): CharSequence? = drug_info?.name()

    companion object {
        const val CARD_NAME = "promotion_select_medicine_card"
    }

}
