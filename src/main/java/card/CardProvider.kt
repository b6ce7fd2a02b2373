package card

import android.content.Context
import androidx.viewbinding.ViewBinding
import app.promotion.home.PromotionHeadCard
import area.AreaCard
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import cn.garvovia.hms.yidao.promotion.card.SelectClientCard
import cn.garvovia.hms.yidao.promotion.card.SelectMedicineCard
import cn.garvovia.hms.yidao.promotion.card.SelectTaskCard
import cn.garvovia.hms.yidao.promotion.model.bean.AreaCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.HomeHeadCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.SelectClientCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.SelectMedicineCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.SelectTaskCardBean

/** Holds the node a CardAdapter shows; a bean's view type is its card's place in [CardRegistry]. */
open class CardProvider<T : CardListBean>(var data: T) {
    fun itemCount(): Int = data.children.size

    open fun viewType(position: Int): Int = CardRegistry.viewType(data.children[position].cardName)

    open fun <T> createCard(viewType: Int, context: Context): AbsCard<ViewBinding> = CardRegistry.create(viewType, context)
}

/** The card table: CARD_NAME -> the card that shows such a bean. */
object CardRegistry {
    private val names = mutableListOf<String>()
    private val makers = mutableListOf<(Context) -> AbsCard<*>>()

    init {
        register(SelectClientCardBean.CARD_NAME) { SelectClientCard(it) }
        register(SelectMedicineCardBean.CARD_NAME) { SelectMedicineCard(it) }
        register(AreaCardBean.CARD_NAME) { AreaCard(it) }
        register(HomeHeadCardBean.CARD_NAME) { PromotionHeadCard(it) }
        register(SelectTaskCardBean.CARD_NAME) { SelectTaskCard(it) }
    }

    fun register(cardName: String, maker: (Context) -> AbsCard<*>) {
        names += cardName
        makers += maker
    }

    fun viewType(cardName: String): Int = names.indexOf(cardName)

    @Suppress("UNCHECKED_CAST")
    fun create(viewType: Int, context: Context): AbsCard<ViewBinding> =
        (makers.getOrNull(viewType) ?: error("no card for view type $viewType"))(context) as AbsCard<ViewBinding>
}
