/*
 * Turns a card provider into a RecyclerView list. The provider supplies the count, each position's
 * view type and a card per view type, and each holder keeps the card it created. Binding gives the
 * card its position, scope, click router and then its bean. Recycling calls the card's onDestroy.
 */
package cn.garvovia.hms.yidao.api.framework.cardFrame

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.cardFrame.card.AbsCard
import kotlinx.coroutines.CoroutineScope

/** Shows the provider's beans, each through the card its view type names. */
open class CardAdapter<P : CardProvider<*>>(private var provider: P, private val scope: CoroutineScope) :
    RecyclerView.Adapter<CardAdapter.CommonViewHolder>() {
    private var itemClick: ((View, Int) -> Unit)? = null
    private var jump: ((ViewBinding, Int) -> Unit)? = null

    class CommonViewHolder(val card: AbsCard<ViewBinding>, itemView: View) : RecyclerView.ViewHolder(itemView)

    fun cardProvider(): P = provider

    @SuppressLint("NotifyDataSetChanged")
    fun updateCardProvider(p: P) {
        provider = p
        // The whole provider is swapped, so every row is redrawn rather than diffed.
        notifyDataSetChanged()
    }

    fun setOnItemClick(l: (View, Int) -> Unit) {
        itemClick = l
    }

    fun setOnJumpListener(l: (ViewBinding, Int) -> Unit) {
        jump = l
    }

    override fun getItemCount() = provider.itemCount()

    override fun getItemViewType(position: Int) = provider.viewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        // One card per holder: createView inflates its binding and runs initView once, while
        // setData runs at every bind.
        val card = provider.createCard<Any>(viewType, parent.context)
        return CommonViewHolder(card, card.createView(parent))
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val card = holder.card
        card.bindPosition(position)
        card.scope = scope
        // Reinstalled at each bind. EVENT_JUMP goes to the jump listener with the card's binding;
        // any other event goes to the item click with the holder's view. An unset listener drops
        // the event.
        card.setClickEvent { event, pos ->
            if (event == AbsCard.EVENT_JUMP) jump?.invoke(card.cardBinding, pos) else itemClick?.invoke(holder.itemView, pos)
        }
        card.setData(provider.data.children[position])
    }

    override fun onViewRecycled(holder: CommonViewHolder) = holder.card.onDestroy()
}
