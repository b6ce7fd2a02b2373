/*
 * Restores a location card's previous answers and shows the first one as its text.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

class RecordLocationCardBean : BaseRecordCardBean(CARD_NAME) {

    companion object {
        const val CARD_NAME = "promotion_location_card"
    }

    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var content: String = ""

    /**
     * Re-adds every previous value but displays only the first; latitude and longitude are not set
     * here.
     */
    override fun initContent() {
        if (hasLastAnswer()) {
            val lastValues = values()
            if (lastValues.isNotEmpty()) {
                addAnswers(lastValues)
                content = "${lastValues[0]}"
            }
        }
    }
}
