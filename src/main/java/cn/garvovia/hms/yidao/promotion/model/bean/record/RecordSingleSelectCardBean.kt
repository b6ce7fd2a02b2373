/*
 * Holds a single-choice card. Its selection is restored by finding the saved option id in the
 * options list.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

import cn.garvovia.hms.yidao.api.model.bean.TopicBean

class RecordSingleSelectCardBean : BaseRecordCardBean(CARD_NAME) {

    var selectIndex = -1

    override fun initContent() {
        // Restores only when a previous answer exists and isFillData() is false. The saved value
        // must be a Number, or the cast fails.
        if (hasLastAnswer() && !isFillData()) {
            val result = values()[0] as Number
            var index = -1
            // first option whose id matches the saved answer
            options.forEachIndexed { i, option: TopicBean.Option ->
                if (index == -1 && result.toInt() == option.id) {
                    index = i
                }
            }
            // If no option id matches, selectIndex stays -1 and no answer is added.
            if (index == -1) return
            selectIndex = index
            addAnswer(options[selectIndex].id)
        }
    }

    companion object {
        const val CARD_NAME = "promotion_single_select_card"
    }
}
