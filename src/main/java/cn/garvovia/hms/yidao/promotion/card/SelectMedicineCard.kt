/*
 * Shows a medicine search result through its info() text; the safe cast means a bean of another
 * type sets a null text rather than throwing.
 */
package cn.garvovia.hms.yidao.promotion.card

import android.content.Context
import card.BaseCardBean
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardSelectMedicineBinding
import cn.garvovia.hms.yidao.promotion.model.bean.SelectMedicineCardBean

/** A drug of the medicine search, shown by its display text. */
class SelectMedicineCard(context: Context) : AbsCard<PromotionCardSelectMedicineBinding>(context) {
    override fun setData(cardBean: BaseCardBean) {
        cardBinding.tvInfo.text = (cardBean as? SelectMedicineCardBean)?.info()
    }
}
