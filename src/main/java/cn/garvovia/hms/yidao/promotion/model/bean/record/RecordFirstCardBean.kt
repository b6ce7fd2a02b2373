/*
 * Groups child cards in a CardListBean and answers for them as one card. Edit state, completeness
 * and answer collection all come from walking the children in list order.
 */
package cn.garvovia.hms.yidao.promotion.model.bean.record

import cn.garvovia.hms.yidao.api.model.bean.NoJumpAnswerItem
import cn.garvovia.hms.yidao.api.model.bean.TopicBean
import card.CardListBean

class RecordFirstCardBean : BaseRecordCardBean(CARD_NAME) {

    companion object {
        const val CARD_NAME = "promotion_record_first_card"
    }

    val cardListBean = CardListBean()

    @Suppress("UNCHECKED_CAST")
    fun getChildCardBean() = cardListBean.children as List<BaseRecordCardBean>

    /**
     * True as soon as any BaseRecordCardBean child has editContent set. The value is always
     * derived, so assignments are ignored.
     */
    override var editContent: Boolean
        get() {
            cardListBean.children.forEach {
                if (it is BaseRecordCardBean) {
                    if (it.editContent) return true
                }
            }
            return false
        }
        set(value) {
            //NO need content
        }

    /**
     * Any child that is not a TopicBean makes the card unfilled. With no children the result is
     * true.
     */
    override fun isFillData(): Boolean {
        cardListBean.children.forEach {
            if (it is TopicBean) {
                if (!it.isFillData()) return false
            } else {
                return false
            }
        }
        return true
    }

    override suspend fun obtainAnswerItem(): NoJumpAnswerItem? {
        return super.obtainAnswerItem()
    }

    /**
     * Adds one entry per BaseRecordCardBean child, nulls included, awaiting each child in turn.
     */
    suspend fun obtainAnswerItems(aim: MutableList<NoJumpAnswerItem?>) {
        cardListBean.children.forEach {
            if (it is BaseRecordCardBean) {
                aim.add(it.obtainAnswerItem())
            }
        }
    }

}
