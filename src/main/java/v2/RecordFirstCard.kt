/*
 * Record card that hosts the first page's child cards. setData gives its inner list a card layout
 * manager and a fresh CardAdapter over the bean's card list, sharing this card's scope.
 */
package v2

import android.content.Context
import card.BaseCardBean
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardRecordFirstBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordFirstCardBean
import cn.welvebex.hms.ui.view.CardLinearLayoutManger

/** The jump editor's first page: the record's leading topics, each in its own card. */
class RecordFirstCard(context: Context) :
    BaseRecordCard<PromotionCardRecordFirstBinding, RecordFirstCardBean>(context) {

    override fun setData(cardBean: BaseCardBean) {
        if (cardBean !is RecordFirstCardBean) return
        bindBean(cardBean)
        cardBinding.rvChildren.layoutManager = CardLinearLayoutManger(context)
        // A new adapter is built on every setData, so a rebound card never shows the previous
        // bean's children.
        cardBinding.rvChildren.adapter = CardAdapter(CardProvider<CardListBean>(cardBean.cardListBean), scope)
        refreshState()
    }
}
