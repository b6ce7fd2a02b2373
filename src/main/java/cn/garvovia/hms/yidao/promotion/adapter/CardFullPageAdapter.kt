/*
 * Makes each card fill a whole RecyclerView page and scroll vertically on its own. It takes the
 * holder that the base CardAdapter builds and wraps that holder's item view in a full-size
 * ScrollView. It then returns a new holder with the same card and the ScrollView as its item view.
 */
package cn.garvovia.hms.yidao.promotion.adapter

import android.view.ViewGroup
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import kotlinx.coroutines.CoroutineScope

class CardFullPageAdapter(
    provider: CardProvider<CardListBean>,
    scope: CoroutineScope
) : CardAdapter<CardProvider<CardListBean>>(provider, scope) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardAdapter.CommonViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        val rvItem = ScrollView(parent.context).apply {
            layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            // A ScrollView holds one direct child, and the card view is that child.
            addView(holder.itemView)
        }
        return CardAdapter.CommonViewHolder(holder.card, rvItem)
    }
}
