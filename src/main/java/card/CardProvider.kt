/*
 * Maps card beans to the card views that show them. CardRegistry keeps two parallel lists, names
 * and makers, filled in one order at init, so a bean's view type is the index of its cardName and
 * create calls the maker at that same index. CardProvider answers an adapter's count, view type
 * and creation questions from its node's children through the registry.
 */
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
import cn.garvovia.hms.yidao.promotion.card.DelRecordHintCard
import cn.garvovia.hms.yidao.promotion.model.bean.DelRecordHintCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordAreaSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordDateSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordFirstCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordInfoSearchCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordLocationCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordMediaSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordMultiInputCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordMultiSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordRangeDateSelectCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordSingleInputCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordSingleSelectCardBean
import card.markettime.MarketFillCard
import card.markettime.MarketSingleQuestionCard
import card.markettime.MarketTimeCardView
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketFillCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketSingleQuestionCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketTimeCardBean
import v2.RecordAreaSelectCard
import v2.RecordDateSelectCard
import v2.RecordFirstCard
import v2.RecordInfoSearchCard
import v2.RecordLocationCard
import v2.RecordMediaSelectCard
import v2.RecordMultiInputCard
import v2.RecordMultiSelectCard
import v2.RecordRangeDateSelectCard
import v2.RecordSingleInputCard
import v2.RecordSingleSelectCard

/** Holds the node a CardAdapter shows; a bean's view type is its card's place in [CardRegistry]. */
open class CardProvider<T : CardListBean>(var data: T) {
    /**
     * Reads the list on each call, so replacing data or changing its children changes the count at
     * once.
     */
    fun itemCount(): Int = data.children.size

    /**
     * A cardName that was never registered gives -1, which create then rejects with an error.
     */
    open fun viewType(position: Int): Int = CardRegistry.viewType(data.children[position].cardName)

    /**
     * Override this to build cards outside the registry; the base version delegates by view type.
     */
    open fun <T> createCard(viewType: Int, context: Context): AbsCard<ViewBinding> = CardRegistry.create(viewType, context)
}

/** The card table: CARD_NAME -> the card that shows such a bean. */
object CardRegistry {
    /**
     * names and makers must stay the same length and in the same order: the index of a name is its
     * view type and also the index of its maker.
     */
    private val names = mutableListOf<String>()
    private val makers = mutableListOf<(Context) -> AbsCard<*>>()

    /**
     * The order of these calls fixes the view types. For example, SelectClientCard is 0, AreaCard
     * is 2 and MarketFillCard is 19, so reordering the list changes every later index.
     */
    init {
        register(SelectClientCardBean.CARD_NAME) { SelectClientCard(it) }
        register(SelectMedicineCardBean.CARD_NAME) { SelectMedicineCard(it) }
        register(AreaCardBean.CARD_NAME) { AreaCard(it) }
        register(HomeHeadCardBean.CARD_NAME) { PromotionHeadCard(it) }
        register(SelectTaskCardBean.CARD_NAME) { SelectTaskCard(it) }
        register(DelRecordHintCardBean.CARD_NAME) { DelRecordHintCard(it) }
        register(RecordSingleInputCardBean.CARD_NAME) { RecordSingleInputCard(it) }
        register(RecordSingleSelectCardBean.CARD_NAME) { RecordSingleSelectCard(it) }
        register(RecordMultiSelectCardBean.CARD_NAME) { RecordMultiSelectCard(it) }
        register(RecordMultiInputCardBean.CARD_NAME) { RecordMultiInputCard(it) }
        register(RecordDateSelectCardBean.CARD_NAME) { RecordDateSelectCard(it) }
        register(RecordRangeDateSelectCardBean.CARD_NAME) { RecordRangeDateSelectCard(it) }
        register(RecordMediaSelectCardBean.CARD_NAME) { RecordMediaSelectCard(it) }
        register(RecordInfoSearchCardBean.CARD_NAME) { RecordInfoSearchCard(it) }
        register(RecordLocationCardBean.CARD_NAME) { RecordLocationCard(it) }
        register(RecordAreaSelectCardBean.CARD_NAME) { RecordAreaSelectCard(it) }
        register(RecordFirstCardBean.CARD_NAME) { RecordFirstCard(it) }
        register(MarketSingleQuestionCardBean.CARD_NAME) { MarketSingleQuestionCard(it) }
        register(MarketTimeCardBean.CARD_NAME) { MarketTimeCardView(it) }
        register(MarketFillCardBean.CARD_NAME) { MarketFillCard(it) }
    }

    /**
     * Appends to both lists together. A name registered twice keeps its first index in viewType,
     * so the later maker is never reached.
     */
    fun register(cardName: String, maker: (Context) -> AbsCard<*>) {
        names += cardName
        makers += maker
    }

    /**
     * Searches the list by name and returns -1 when the name is absent.
     */
    fun viewType(cardName: String): Int = names.indexOf(cardName)

    /**
     * The cast is unchecked: each maker returns some AbsCard, and its binding type is widened to
     * ViewBinding for the adapter. An out-of-range type, such as -1 from an unknown name, throws
     * IllegalStateException naming that type.
     */
    @Suppress("UNCHECKED_CAST")
    fun create(viewType: Int, context: Context): AbsCard<ViewBinding> =
        (makers.getOrNull(viewType) ?: error("no card for view type $viewType"))(context) as AbsCard<ViewBinding>
}
