/*
 * Supplies card views for the area list. Every view type gets an AreaCard built from the given
 * context, cast to the framework's generic card type.
 */
package cn.garvovia.hms.yidao.promotion.page.allarea

import android.content.Context
import androidx.viewbinding.ViewBinding
import area.AreaCard
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard

class AreaCardFactory(root: CardListBean): CardProvider<CardListBean>(root) {
    override fun <T> createCard(viewType: Int, context: Context): AbsCard<ViewBinding> {
        return AreaCard(context) as AbsCard<ViewBinding>
    }
}
