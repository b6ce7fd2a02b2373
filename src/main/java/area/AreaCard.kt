/*
 * Shows an area bean's text in a single card row.
 */
package area

import android.content.Context
import card.BaseCardBean
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.promotion.databinding.PromotionCardAreaBinding
import cn.garvovia.hms.yidao.promotion.model.bean.AreaCardBean

/** One area row: "province/city/region". */
class AreaCard(context: Context) : AbsCard<PromotionCardAreaBinding>(context) {
    override fun setData(cardBean: BaseCardBean) {
        // A bean of any other type sets the text to null, which clears the row.
        cardBinding.tvArea.text = (cardBean as? AreaCardBean)?.areaInfo
    }
}
