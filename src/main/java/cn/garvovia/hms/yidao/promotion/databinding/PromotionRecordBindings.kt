/*
 * Wraps each record-screen or question-card layout in a binding object that holds that layout's
 * child views as fields, so callers never look them up again. Every class follows the same path:
 * the one-argument inflate forwards to the three-argument inflate, which hands the layout id to
 * inflateTo, and bind wraps the view that comes back. Each child field is resolved once, by a
 * property initializer in the constructor. A binding therefore reflects the view tree as it was at
 * bind time, and views added or replaced under the root later are not seen by existing fields.
 */
package cn.garvovia.hms.yidao.promotion.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import cn.garvovia.hms.yidao.api.view.media.SelectMediaView
import cn.garvovia.hms.yidao.promotion.R
import cn.welvebex.hms.ui.view.InputCountView
import cn.garvovia.hms.yidao.common.databinding.inflateTo

// Hand-written view bindings of the record screens and question cards, shaped like generated ones.

class PromotionActivityBizRecordBinding(private val rootView: FrameLayout) : ViewBinding {
    /**
     * flContainer is not looked up: it is the root view itself, so it and getRoot() return the
     * same FrameLayout instance.
     */
    @JvmField val flContainer: FrameLayout = rootView
    override fun getRoot() = rootView
    companion object {
        /**
         * Passes a null parent and attach false, so attaching the returned root to a container is
         * left to the caller.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        /**
         * inflateTo's result goes straight into bind, so bindings created by inflate and by bind
         * go through the same root cast and the same child lookups.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_activity_biz_record, parent, attach))
        /**
         * The cast throws ClassCastException when the view handed in, or the inflated layout's
         * root, is not a FrameLayout.
         */
        @JvmStatic fun bind(view: View) = PromotionActivityBizRecordBinding(view as FrameLayout)
    }
}

/**
 * Has no child fields because the layout's root is itself the RecyclerView; callers reach it
 * through getRoot().
 */
class PromotionFragmentBizDetailBinding(private val rootView: RecyclerView) : ViewBinding {
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_fragment_biz_detail, parent, attach))
        /**
         * The cast accepts a RecyclerView or any subclass. Any other root class makes bind throw
         * ClassCastException.
         */
        @JvmStatic fun bind(view: View) = PromotionFragmentBizDetailBinding(view as RecyclerView)
    }
}

/**
 * Shares the id recycler_view with PromotionFragmentBizEditBinding. Each lookup searches only
 * under its own root, so the two bindings never pick up each other's list.
 */
class PromotionFragmentBizEditJumpBinding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * findViewById checks the root and all its descendants. If no view has this id, the null
     * result fails Kotlin's non-null check on the field, and construction throws
     * NullPointerException.
     */
    @JvmField val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    @JvmField val btnEdit: TextView = rootView.findViewById(R.id.btn_edit)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_fragment_biz_edit_jump, parent, attach))
        /**
         * The root must be a LinearLayout, or the cast throws before any child lookup runs.
         */
        @JvmStatic fun bind(view: View) = PromotionFragmentBizEditJumpBinding(view as LinearLayout)
    }
}

/**
 * Has the same shape as the edit-jump binding, with two text actions, tvSave and tvSubmit, in
 * place of btnEdit. Its root is also a LinearLayout.
 */
class PromotionFragmentBizEditBinding(private val rootView: LinearLayout) : ViewBinding {
    @JvmField val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    @JvmField val tvSave: TextView = rootView.findViewById(R.id.tv_save)
    @JvmField val tvSubmit: TextView = rootView.findViewById(R.id.tv_submit)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_fragment_biz_edit, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionFragmentBizEditBinding(view as LinearLayout)
    }
}

/**
 * Holds a ViewPager2 of cards together with the two text views tvPrev and tvNext, all under a
 * LinearLayout root.
 */
class PromotionFragmentBizJumpEditBinding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * The field's declared type is the type argument of findViewById. A view with this id but of
     * another class fails with ClassCastException when the field is assigned.
     */
    @JvmField val vpCards: ViewPager2 = rootView.findViewById(R.id.vp_cards)
    @JvmField val tvPrev: TextView = rootView.findViewById(R.id.tv_prev)
    @JvmField val tvNext: TextView = rootView.findViewById(R.id.tv_next)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_fragment_biz_jump_edit, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionFragmentBizJumpEditBinding(view as LinearLayout)
    }
}

/**
 * This card binding and all that follow in this file take a plain View root and do no root cast.
 * bind accepts any root type, and only the child lookups can fail.
 */
class PromotionCardInfoSearchBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvInfo: TextView = rootView.findViewById(R.id.tv_info)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_info_search, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardInfoSearchBinding(view)
    }
}

class PromotionCardLocationBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvAddress: TextView = rootView.findViewById(R.id.tv_address)
    /**
     * Declared only as View, so callers get View members such as click listeners without a cast,
     * but need a cast for TextView members.
     */
    @JvmField val tvLocate: View = rootView.findViewById(R.id.tv_locate)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_location, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardLocationBinding(view)
    }
}

class PromotionCardMediaSelectBinding(private val rootView: View) : ViewBinding {
    /**
     * tv_count is a TextView here but an InputCountView in PromotionCardMultiInputBinding. Each
     * layout must hold the class its own binding declares.
     */
    @JvmField val tvCount: TextView = rootView.findViewById(R.id.tv_count)
    @JvmField val tvCardTitle: TextView = rootView.findViewById(R.id.tv_card_title)
    /**
     * Resolved as SelectMediaView, so the media_view element in this layout must be that class or
     * a subclass.
     */
    @JvmField val mediaView: SelectMediaView = rootView.findViewById(R.id.media_view)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_media_select, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardMediaSelectBinding(view)
    }
}

class PromotionCardMultiInputBinding(private val rootView: View) : ViewBinding {
    /**
     * etContent is an EditText. The et_content id is also used by PromotionCardSingleInputBinding,
     * which likewise expects an EditText.
     */
    @JvmField val etContent: EditText = rootView.findViewById(R.id.et_content)
    /**
     * Typed as InputCountView, which comes from another package; the lookup casts to that class.
     */
    @JvmField val tvCount: InputCountView = rootView.findViewById(R.id.tv_count)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_multi_input, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardMultiInputBinding(view)
    }
}

class PromotionCardMultiSelectBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvSelected: TextView = rootView.findViewById(R.id.tv_selected)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_multi_select, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardMultiSelectBinding(view)
    }
}

/**
 * Four lookups run in declaration order. A missing id in any of them aborts construction, and no
 * binding object is returned.
 */
class PromotionCardRangeDateSelectBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvStartLabel: TextView = rootView.findViewById(R.id.tv_start_label)
    @JvmField val tvEndLabel: TextView = rootView.findViewById(R.id.tv_end_label)
    /**
     * Although named like an input, etStartTime is declared as TextView, so only TextView members
     * are available without a cast. etEndTime below is declared the same way.
     */
    @JvmField val etStartTime: TextView = rootView.findViewById(R.id.et_start_time)
    @JvmField val etEndTime: TextView = rootView.findViewById(R.id.et_end_time)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_range_date_select, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardRangeDateSelectBinding(view)
    }
}

class PromotionCardSingleInputBinding(private val rootView: View) : ViewBinding {
    @JvmField val etContent: EditText = rootView.findViewById(R.id.et_content)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_single_input, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardSingleInputBinding(view)
    }
}

class PromotionCardSingleSelectBinding(private val rootView: View) : ViewBinding {
    /**
     * tvOption is the only child this card binding resolves.
     */
    @JvmField val tvOption: TextView = rootView.findViewById(R.id.tv_option)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_single_select, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardSingleSelectBinding(view)
    }
}

class PromotionCardDateSelectBinding(private val rootView: View) : ViewBinding {
    /**
     * Uses the same tv_content id as PromotionCardAreaSelectBinding. The lookups stay separate
     * because each runs under its own root.
     */
    @JvmField val tvContent: TextView = rootView.findViewById(R.id.tv_content)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_date_select, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardDateSelectBinding(view)
    }
}

class PromotionCardAreaSelectBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvContent: TextView = rootView.findViewById(R.id.tv_content)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_area_select, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardAreaSelectBinding(view)
    }
}

class PromotionCardRecordFirstBinding(private val rootView: View) : ViewBinding {
    /**
     * A RecyclerView nested inside the card. Its adapter and layout manager are set by callers,
     * not here.
     */
    @JvmField val rvChildren: RecyclerView = rootView.findViewById(R.id.rv_children)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_record_first, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardRecordFirstBinding(view)
    }
}

class PromotionCardDelRecordHintBinding(private val rootView: View) : ViewBinding {
    /**
     * tvHint and tvDelete are both resolved when the binding is built, so both ids must exist in
     * promotion_card_del_record_hint.
     */
    @JvmField val tvHint: TextView = rootView.findViewById(R.id.tv_hint)
    @JvmField val tvDelete: TextView = rootView.findViewById(R.id.tv_delete)
    override fun getRoot() = rootView
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = bind(inflater.inflateTo(R.layout.promotion_card_del_record_hint, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardDelRecordHintBinding(view)
    }
}
