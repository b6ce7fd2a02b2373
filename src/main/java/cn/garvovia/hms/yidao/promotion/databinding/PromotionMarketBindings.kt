/*
 * Hand-built view bindings for the survey detail screens and the time, single and fill cards. Two
 * classes wrap a bare RecyclerView root and expose nothing but getRoot, while the card bindings
 * look up their few children once at construction. Both inflate overloads end in inflateTo
 * followed by bind, the only place each wrapper is constructed.
 */
package cn.garvovia.hms.yidao.promotion.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.common.databinding.inflateTo

// Hand-written view bindings of the survey screens and cards, shaped like generated ones.

class PromotionFragmentMarketDetailBinding(private val rootView: RecyclerView) : ViewBinding {
    /**
     * The list is the root itself, so getRoot() is the only handle to it.
     */
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        /**
         * Delegates to inflateTo with the given parent and attach flag, then wraps the view.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_fragment_market_detail, parent, attach))
        /**
         * Throws ClassCastException if the layout's root is not a RecyclerView.
         */
        @JvmStatic fun bind(view: View) = PromotionFragmentMarketDetailBinding(view as RecyclerView)
    }
}

/**
 * Same shape as the detail binding, over the jump-detail layout.
 */
class PromotionFragmentMarketJumpDetailBinding(private val rootView: RecyclerView) : ViewBinding {
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_fragment_market_jump_detail, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionFragmentMarketJumpDetailBinding(view as RecyclerView)
    }
}

class PromotionCardMarketTimeBinding(private val rootView: View) : ViewBinding {
    /**
     * The card's single text view, found once at construction.
     */
    @JvmField val tvContent: TextView = rootView.findViewById(R.id.tv_content)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_market_time, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardMarketTimeBinding(view)
    }
}

class PromotionCardMarketSingleBinding(private val rootView: View) : ViewBinding {
    /**
     * A RadioGroup, so at most one of its RadioButton children can be checked at a time.
     */
    @JvmField val rgOptions: RadioGroup = rootView.findViewById(R.id.rg_options)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_market_single, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardMarketSingleBinding(view)
    }
}

class PromotionCardMarketFillBinding(private val rootView: View) : ViewBinding {
    /**
     * The field name tvTitle maps to the id tv_card_title, not tv_title.
     */
    @JvmField val tvTitle: TextView = rootView.findViewById(R.id.tv_card_title)
    /**
     * A nested RecyclerView inside the card.
     */
    @JvmField val rvChildren: RecyclerView = rootView.findViewById(R.id.rv_children)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_market_fill, parent, attach))
        /**
         * No cast; any root type is accepted.
         */
        @JvmStatic fun bind(view: View) = PromotionCardMarketFillBinding(view)
    }
}
