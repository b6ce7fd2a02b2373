/*
 * Holds a single text or numeric input card. Its content is restored from the first saved value.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

class RecordSingleInputCardBean : BaseRecordCardBean(CARD_NAME) {

    var content: String = ""

    // 输入的类型记录
    var inputType: Int =INPUT_TYPE_TEXT

    // 是否可输入
    var canEdit = true

    val isNumber: Boolean
        get() = inputType == INPUT_TYPE_NUM

    override fun initContent() {
        if (hasLastAnswer()) {
            content = values()[0].toString()
            // An empty restored string is recorded as a null answer, not as an empty one.
            addAnswer(if (content.isEmpty()) null else content)
        }
    }

    companion object {
        const val INPUT_TYPE_TEXT = 1
        const val INPUT_TYPE_NUM = 2

        const val CARD_NAME = "promotion_single_input_card"
    }

}
