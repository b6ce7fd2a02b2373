package card.markettime

import android.content.Context
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.promotion.model.bean.market.BaseMarketCardBean
import v2.StateCard

/** A survey question card: setData binds the bean ([bindBean]), shows it, then calls [refreshLayout]. */
abstract class BaseCardView<VB : ViewBinding, B : BaseMarketCardBean>(context: Context) : StateCard<VB>(context) {
    private lateinit var bean: B

    fun bindBean(b: B) {
        bean = b
    }

    fun currentBean(): B = bean

    fun refreshLayout() = applyState(bean.title, bean.isRequire, bean.detailState, bean.detailWaitState, bean.cardGray)
}
