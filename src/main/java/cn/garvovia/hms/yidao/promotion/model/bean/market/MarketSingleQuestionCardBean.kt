/*
 * Single-choice survey card that stores the chosen option as an index into options. On init, a
 * previous answer is matched by option id to restore that index. The chosen option's id is added
 * as the answer again whenever obtainAnswerItem runs.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.market

import cn.garvovia.hms.yidao.api.model.bean.NoJumpAnswerItem

/**
 * 问卷控件
 */
class MarketSingleQuestionCardBean : BaseMarketCardBean(CARD_NAME) {
    /**
     * -1 means nothing is chosen; isFillData and both answer paths check for it.
     */
    var selectIndex = -1

    override fun initContent() {
        if (hasLastAnswer()) {
            if (values.isNotEmpty()) {
                // A non-numeric last answer leaves the card untouched
                val intValue = values[0] as? Number ?: return
                val index = options.indexOfFirst {
                    it.id == intValue.toInt()
                }
                if (index != -1) {
                    selectIndex = index
                }
            }
            if (selectIndex != -1) {
                addAnswer(options[selectIndex].id)
            }
        }
    }

    override fun isFillData(): Boolean {
        return selectIndex != -1
    }

    override suspend fun obtainAnswerItem(): NoJumpAnswerItem? {
        // Adds the current choice before the base class builds the item, so a selection changed
        // after init is included.
        if (selectIndex != -1) {
            addAnswer(options[selectIndex].id)
        }
        return super.obtainAnswerItem()
    }

    companion object {
        const val CARD_NAME = "promotion_single_question_card"
    }
}
