/*
 * Shows a client search result's name; the safe cast means a bean of another type sets a null text
 * rather than throwing.
 */
package cn.garvovia.hms.yidao.promotion.card

import android.content.Context
import card.BaseCardBean
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardSelectClientBinding
import cn.garvovia.hms.yidao.promotion.model.bean.SelectClientCardBean

/** A client (organisation) found by the client search. */
class SelectClientCard(context: Context) : AbsCard<PromotionCardSelectClientBinding>(context) {
    override fun setData(cardBean: BaseCardBean) {
        cardBinding.tvName.text = (cardBean as? SelectClientCardBean)?.name
    }
}
