/*
 * Holds a record card for choosing a start and end date or time. When a previous answer exists,
 * the card restores both ends from it.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

import java.util.Date

class RecordRangeDateSelectCardBean : BaseRecordCardBean(CARD_NAME) {

    var startDate: Date? = null

    var endDate: Date? = null

    var selectType: SelectType = SelectType.DateType

    var startContent: String = ""

    var endContent: String = ""

    override fun initContent() {
        if (hasLastAnswer()) {
            val dateResult = values()
            // Restoring needs at least two saved values. Index 0 becomes the start text, index 1
            // becomes the end text, and the whole list is added back as answers. With fewer
            // values, nothing is restored.
            if (dateResult.size > 1) {
                startContent = dateResult[0].toString()
                endContent = dateResult[1].toString()
                addAnswers(dateResult)
            }
        }
    }

    sealed class SelectType {
        object DateType : SelectType()
        object TimeType : SelectType()
    }

    companion object {
        const val CARD_NAME = "promotion_range_date_select_card"
    }
}
