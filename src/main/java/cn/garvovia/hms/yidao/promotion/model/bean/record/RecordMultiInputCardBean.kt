/*
 * Free-text card that counts as filled once content is non-empty.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

class RecordMultiInputCardBean : BaseRecordCardBean(CARD_NAME) {

    var content: String = ""

    companion object {
        const val CARD_NAME = "promotion_multi_input_card"
    }

    override fun isFillData(): Boolean {
        return content.isNotEmpty()
    }

    override fun initContent() {
        if (hasLastAnswer()) {
            // Each earlier value is followed by a newline, so values a and b give "a\nb\n".
            val sb = StringBuilder()
            values().forEach {
                sb.append(it).append("\n")
            }
            value2Answers()
            content = sb.toString()
        }
    }
}
