/*
 * Hand-built view bindings for the picker screens, their list cards and the option-select dialog
 * with its single and multi item rows. Each wrapper stores its root and finds its children once in
 * property initializers. Four of them cast the root to a concrete type in bind and so throw
 * ClassCastException on a layout whose root differs, while the rest accept any view. Inflation
 * always runs through inflateTo and then bind, the one constructor call per class.
 */
package cn.garvovia.hms.yidao.promotion.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import cn.garvovia.hms.yidao.promotion.R
import cn.welvebex.hms.ui.view.RefreshLayout
import cn.welvebex.hms.ui.view.SearchView
import com.google.android.material.tabs.TabLayout
import cn.garvovia.hms.yidao.common.databinding.inflateTo

// Hand-written view bindings of the picker screens and cards, shaped like generated ones.


class PromotionActivityAllareaBinding(private val rootView: RecyclerView) : ViewBinding {
    /**
     * The whole layout is one RecyclerView, returned as the root; the class exposes no other view.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * Delegates with no parent and attach false.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_allarea, parent, attach))
        /**
         * The cast fixes the root type; a layout rooted in anything but RecyclerView fails here.
         */
        @JvmStatic fun bind(view: View) = PromotionActivityAllareaBinding(view as RecyclerView)
    }
}

/**
 * Three lookups under a LinearLayout root: the SearchView, a FrameLayout keyed fl_loading and the
 * result RecyclerView.
 */
class PromotionActivitySelectClientBinding(private val rootView: LinearLayout) : ViewBinding {
    /**
     * SearchView comes from cn.welvebex.hms.ui.view, not from the platform widgets.
     */
    @JvmField val searchView: SearchView = rootView.findViewById(R.id.search_view)
    @JvmField val flLoading: FrameLayout = rootView.findViewById(R.id.fl_loading)
    @JvmField val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_select_client, parent, attach))
        /**
         * Throws ClassCastException if the root is not a LinearLayout.
         */
        @JvmStatic fun bind(view: View) = PromotionActivitySelectClientBinding(view as LinearLayout)
    }
}

/**
 * Medicine search: a SearchView, a TabLayout and a ViewPager2 under a LinearLayout root.
 */
class PromotionActivitySelectMedicineBinding(private val rootView: LinearLayout) : ViewBinding {
    @JvmField val searchView: SearchView = rootView.findViewById(R.id.search_view)
    /**
     * TabLayout comes from the Material components library.
     */
    @JvmField val tabLayout: TabLayout = rootView.findViewById(R.id.tab_layout)
    /**
     * ViewPager2 is the AndroidX pager, backed by a RecyclerView.
     */
    @JvmField val vpList: ViewPager2 = rootView.findViewById(R.id.vp_list)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_select_medicine, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionActivitySelectMedicineBinding(view as LinearLayout)
    }
}

/**
 * The root is a RefreshLayout, with the drug RecyclerView looked up by id.
 */
class PromotionFragmentMedicineListBinding(private val rootView: RefreshLayout) : ViewBinding {
    /**
     * The field keeps the id's promotion prefix, unlike the other fields in this file.
     */
    @JvmField val promotionRvDrug: RecyclerView = rootView.findViewById(R.id.promotion_rv_drug)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_fragment_medicine_list, parent, attach))
        /**
         * Requires a RefreshLayout root, like PromotionActivityTaskListBinding.
         */
        @JvmStatic fun bind(view: View) = PromotionFragmentMedicineListBinding(view as RefreshLayout)
    }
}

/**
 * A card with one TextView, keyed tv_area.
 */
class PromotionCardAreaBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvArea: TextView = rootView.findViewById(R.id.tv_area)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_card_area, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardAreaBinding(view)
    }
}

/**
 * SelectClientCard writes the client's name into tvName.
 */
class PromotionCardSelectClientBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvName: TextView = rootView.findViewById(R.id.tv_name)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_card_select_client, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardSelectClientBinding(view)
    }
}

/**
 * SelectMedicineCard writes the drug's info() text into tvInfo.
 */
class PromotionCardSelectMedicineBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvInfo: TextView = rootView.findViewById(R.id.tv_info)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_card_select_medicine, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardSelectMedicineBinding(view)
    }
}

/**
 * The option dialog: a title, a RecyclerView of option rows and a confirm text view.
 */
class PromotionDialogOptionSelectBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvTitle: TextView = rootView.findViewById(R.id.tv_title)
    @JvmField val rvOptions: RecyclerView = rootView.findViewById(R.id.rv_options)
    @JvmField val tvConfirm: TextView = rootView.findViewById(R.id.tv_confirm)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_dialog_option_select, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionDialogOptionSelectBinding(view)
    }
}

/**
 * Row for single choice, marking the pick with an ImageView rather than a checkable widget.
 */
class PromotionDialogOptionSelectItemSingleBinding(private val rootView: View) : ViewBinding {
    /**
     * An ImageView carries no checked state, so whoever binds the row must swap its image or
     * visibility.
     */
    @JvmField val ivCheck: ImageView = rootView.findViewById(R.id.iv_check)
    /**
     * llOption is typed as View, so its concrete layout class does not matter to callers.
     */
    @JvmField val llOption: View = rootView.findViewById(R.id.ll_option)
    @JvmField val tvOption: TextView = rootView.findViewById(R.id.tv_option)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_dialog_option_select_item_single, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionDialogOptionSelectItemSingleBinding(view)
    }
}

/**
 * Row for multiple choice, using a CheckBox that keeps its own checked state.
 */
class PromotionDialogOptionSelectItemMultiBinding(private val rootView: View) : ViewBinding {
    /**
     * A CheckBox toggles its own checked state when tapped, independent of any model.
     */
    @JvmField val cbCheck: CheckBox = rootView.findViewById(R.id.cb_check)
    @JvmField val llOption: View = rootView.findViewById(R.id.ll_option)
    @JvmField val tvOption: TextView = rootView.findViewById(R.id.tv_option)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_dialog_option_select_item_multi, parent, attach))
        /**
         * No cast, so the row root may be any view type.
         */
        @JvmStatic fun bind(view: View) = PromotionDialogOptionSelectItemMultiBinding(view)
    }
}
