/*
 * Turns survey JSON questions into market card beans for the business record model, and adjusts
 * which cards are editable and which count as answered. toBean picks a bean class by the
 * question's type, recurses into a fill-in group's children, and initialises each card it parses.
 */
package cn.garvovia.hms.yidao.promotion.page.market

import card.BaseCardBean
import cn.garvovia.hms.yidao.api.model.bean.TopicBean
import cn.garvovia.hms.yidao.promotion.model.bean.market.BaseMarketCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketFillCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketSingleQuestionCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketTimeCardBean
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordViewModel
import com.google.gson.JsonObject

/** A survey record: the business record's model on the record_survey endpoints, with the market cards. */
class MarketResViewModel : BizRecordViewModel() {
    override val survey = true

    /**
     * Example: type 7 gives a time card with TYPE_TIME, at index 7 - 6 = 1; any type not listed
     * gives null.
     */
    override fun toBean(o: JsonObject): TopicBean? = when (val type = o["type"].asInt) {
        3 -> parse<MarketSingleQuestionCardBean>(o)
        6, 7, 8 -> parse<MarketTimeCardBean>(o).apply {
            selectType = intArrayOf(MarketTimeCardBean.TYPE_DATE, MarketTimeCardBean.TYPE_TIME, MarketTimeCardBean.TYPE_DATE_TIME)[type - 6]
        }
        17 -> parse<MarketFillCardBean>(o).apply {
            // A child that maps to null returns null from toBean, so the whole group is dropped.
            o.getAsJsonArray("children")?.forEach { cardListBean.children.add(toBean(it.asJsonObject) ?: return null) }
        }
        else -> null
    }?.apply { initContent() }

    /**
     * Clears the detail, waiting and gray flags on each shown card and on a fill-in group's
     * children; editContent is left unchanged.
     */
    override fun editable(): List<TopicBean> = shown().onEach { bean ->
        (listOf(bean) + ((bean as? MarketFillCardBean)?.cardListBean?.children ?: listOf())).filterIsInstance<BaseMarketCardBean>().forEach {
            it.detailState = false
            it.detailWaitState = false
            it.cardGray = false
        }
    }

    /** A fill-in group answers through its children. */
    override fun answered(cards: List<BaseCardBean>): List<TopicBean> =
        super.answered(cards.flatMap { if (it is MarketFillCardBean) it.cardListBean.children else listOf(it) })
}
