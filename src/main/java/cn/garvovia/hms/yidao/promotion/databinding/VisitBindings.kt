/*
 * Wraps the visit layouts in binding objects that keep their child views as fields. Each class
 * works the same way: the one-argument inflate delegates with a null parent and attach false, the
 * three-argument inflate hands the layout id to inflateTo and passes the result to bind, and the
 * constructor resolves every field with findViewById under the root. No class here casts its root,
 * so a binding fails only on its child lookups: a missing id, or a view of another class, makes
 * construction throw. Several item layouts reuse ids such as promotion_value and promotion_mark,
 * each time with the class its binding declares.
 */
package cn.garvovia.hms.yidao.promotion.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.feature.visit.VisitEmptyView
import cn.welvebex.hms.ui.view.RefreshLayout
import cn.welvebex.hms.ui.view.SearchView
import cn.garvovia.hms.yidao.common.databinding.inflateTo

// Hand-written view bindings of the visit layouts, shaped like generated ones.

class PromotionFragmentClockingBinding(private val rootView: View) : ViewBinding {
    /**
     * Both fields are resolved in the constructor. If promotion_rv_clock is missing, Kotlin's
     * non-null check fails and construction throws before promotionTvTime is looked up.
     */
    @JvmField val promotionRvClock: RecyclerView = rootView.findViewById(R.id.promotion_rv_clock)
    @JvmField val promotionTvTime: TextView = rootView.findViewById(R.id.promotion_tv_time)
    override fun getRoot() = rootView

    companion object {
        /**
         * No parent and attach false are passed, so adding the root to a container is left to the
         * caller.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        /**
         * The layout id is the only per-class difference in this path. inflateTo's result goes
         * straight to bind, so inflate and bind yield identically built bindings.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_fragment_clocking, parent, attach))
        /**
         * Any View is accepted as root. Only the child lookups in the constructor can reject it.
         */
        @JvmStatic fun bind(view: View) = PromotionFragmentClockingBinding(view)
    }
}

class PromotionActivityVisitMainBinding(private val rootView: View) : ViewBinding {
    /**
     * This layout needs only the two text entries, promotionTvClock and promotionTvRecords.
     */
    @JvmField val promotionTvClock: TextView = rootView.findViewById(R.id.promotion_tv_clock)
    @JvmField val promotionTvRecords: TextView = rootView.findViewById(R.id.promotion_tv_records)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_visit_main, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionActivityVisitMainBinding(view)
    }
}

class PromotionActivityClockSuccessBinding(private val rootView: View) : ViewBinding {
    /**
     * promotionTvBack and promotionTvSubmit are separate ids, so callers can attach different
     * listeners to each.
     */
    @JvmField val promotionTvInfo: TextView = rootView.findViewById(R.id.promotion_tv_info)
    @JvmField val promotionTvBack: TextView = rootView.findViewById(R.id.promotion_tv_back)
    @JvmField val promotionTvSubmit: TextView = rootView.findViewById(R.id.promotion_tv_submit)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_clock_success, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionActivityClockSuccessBinding(view)
    }
}

class PromotionActivityVisitCustomerBinding(private val rootView: View) : ViewBinding {
    /**
     * SearchView and RefreshLayout come from another package, and the lookups cast to those
     * classes. The views with these ids must be those classes or subclasses.
     */
    @JvmField val uSearch: SearchView = rootView.findViewById(R.id.u_search)
    @JvmField val uRefresh: RefreshLayout = rootView.findViewById(R.id.u_refresh)
    /**
     * promotionTvRecords in the main layout and uRvCompany here are unrelated lookups, each tied
     * to its own layout id.
     */
    @JvmField val uRvCompany: RecyclerView = rootView.findViewById(R.id.u_rv_company)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_visit_customer, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionActivityVisitCustomerBinding(view)
    }
}

class PromotionRvItemCompanyBinding(private val rootView: View) : ViewBinding {
    /**
     * tvName is the only field of this list item binding.
     */
    @JvmField val tvName: TextView = rootView.findViewById(R.id.tv_name)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_company, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemCompanyBinding(view)
    }
}

/**
 * This binding and PromotionRvItemVisitTargetBinding declare the same two fields with the same ids
 * and classes. They differ only in the layout id they inflate.
 */
class PromotionRvItemVisitCustomBinding(private val rootView: View) : ViewBinding {
    @JvmField val promotionValue: TextView = rootView.findViewById(R.id.promotion_value)
    /**
     * promotionMark is declared as View, so callers can toggle its visibility but need a cast for
     * anything class-specific.
     */
    @JvmField val promotionMark: View = rootView.findViewById(R.id.promotion_mark)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_visit_custom, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemVisitCustomBinding(view)
    }
}

class PromotionRvItemVisitTargetBinding(private val rootView: View) : ViewBinding {
    @JvmField val promotionValue: TextView = rootView.findViewById(R.id.promotion_value)
    @JvmField val promotionMark: View = rootView.findViewById(R.id.promotion_mark)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_visit_target, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemVisitTargetBinding(view)
    }
}

class PromotionRvItemVisitDepartmentBinding(private val rootView: View) : ViewBinding {
    /**
     * promotion_value is an EditText here but a TextView in the custom and target items. A layout
     * that held a TextView under this id would make this lookup throw ClassCastException.
     */
    @JvmField val promotionValue: EditText = rootView.findViewById(R.id.promotion_value)
    @JvmField val promotionMark: View = rootView.findViewById(R.id.promotion_mark)
    /**
     * promotionCounter is resolved next to the EditText. Filling it from the typed text is left to
     * callers.
     */
    @JvmField val promotionCounter: TextView = rootView.findViewById(R.id.promotion_counter)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_visit_department, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemVisitDepartmentBinding(view)
    }
}

class PromotionRvItemVisitPeopleSumBinding(private val rootView: View) : ViewBinding {
    /**
     * promotionValue is again an EditText, and promotionMark is a plain View. There is no counter
     * in this item.
     */
    @JvmField val promotionValue: EditText = rootView.findViewById(R.id.promotion_value)
    @JvmField val promotionMark: View = rootView.findViewById(R.id.promotion_mark)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_visit_people_sum, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemVisitPeopleSumBinding(view)
    }
}

class PromotionRvItemVisitRemarkBinding(private val rootView: View) : ViewBinding {
    /**
     * Has no promotionMark field, so this layout need not contain that id, unlike most other visit
     * items.
     */
    @JvmField val promotionValue: EditText = rootView.findViewById(R.id.promotion_value)
    @JvmField val promotionCounter: TextView = rootView.findViewById(R.id.promotion_counter)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_visit_remark, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemVisitRemarkBinding(view)
    }
}

class PromotionRvItemVisitResultBinding(private val rootView: View) : ViewBinding {
    /**
     * Combines a nested RecyclerView with value, mark and title views. All four ids must exist, or
     * construction throws.
     */
    @JvmField val promotionList: RecyclerView = rootView.findViewById(R.id.promotion_list)
    @JvmField val promotionValue: TextView = rootView.findViewById(R.id.promotion_value)
    @JvmField val promotionMark: View = rootView.findViewById(R.id.promotion_mark)
    @JvmField val promotionTitle: TextView = rootView.findViewById(R.id.promotion_title)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_visit_result, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemVisitResultBinding(view)
    }
}

class PromotionRvItemVisitPictureBinding(private val rootView: View) : ViewBinding {
    /**
     * Shares promotionList, promotionMark and promotionTitle with the result item, but has a
     * promotionCounter where the result item has promotionValue.
     */
    @JvmField val promotionList: RecyclerView = rootView.findViewById(R.id.promotion_list)
    @JvmField val promotionCounter: TextView = rootView.findViewById(R.id.promotion_counter)
    @JvmField val promotionMark: View = rootView.findViewById(R.id.promotion_mark)
    @JvmField val promotionTitle: TextView = rootView.findViewById(R.id.promotion_title)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_visit_picture, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemVisitPictureBinding(view)
    }
}

class PromotionFragmentRecordsBinding(private val rootView: View) : ViewBinding {
    /**
     * The eleven fields are looked up in declaration order. Each missing id or mismatched class
     * stops construction at that field.
     */
    @JvmField val promotionTvSearch: TextView = rootView.findViewById(R.id.promotion_tv_search)
    @JvmField val promotionTvBatch: TextView = rootView.findViewById(R.id.promotion_tv_batch)
    @JvmField val promotionTvBack: TextView = rootView.findViewById(R.id.promotion_tv_back)
    @JvmField val promotionTvApply: TextView = rootView.findViewById(R.id.promotion_tv_apply)
    @JvmField val promotionTvSelectAll: TextView = rootView.findViewById(R.id.promotion_tv_select_all)
    @JvmField val promotionTvCancelSelect: TextView = rootView.findViewById(R.id.promotion_tv_cancel_select)
    @JvmField val promotionTvSelectedCount: TextView = rootView.findViewById(R.id.promotion_tv_selected_count)
    /**
     * Declared as ViewGroup, so any container class in the layout satisfies the cast, but callers
     * get only ViewGroup members.
     */
    @JvmField val promotionRlSelect: ViewGroup = rootView.findViewById(R.id.promotion_rl_select)
    /**
     * RefreshLayout and the list below are separate fields. Linking the refresh gesture to the
     * list's data is left to callers.
     */
    @JvmField val promotionRefresh: RefreshLayout = rootView.findViewById(R.id.promotion_refresh)
    @JvmField val promotionRv: RecyclerView = rootView.findViewById(R.id.promotion_rv)
    /**
     * VisitEmptyView is a class in this module. The view with this id must be that class or a
     * subclass.
     */
    @JvmField val promotionEmpty: VisitEmptyView = rootView.findViewById(R.id.promotion_empty)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_fragment_records, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionFragmentRecordsBinding(view)
    }
}

class PromotionRvItemRecordBinding(private val rootView: View) : ViewBinding {
    /**
     * promotionLlContent is a LinearLayout, and promotionIvSelect is an ImageView. The remaining
     * six fields are TextViews.
     */
    @JvmField val promotionLlContent: LinearLayout = rootView.findViewById(R.id.promotion_ll_content)
    @JvmField val promotionIvSelect: ImageView = rootView.findViewById(R.id.promotion_iv_select)
    @JvmField val promotionTvName: TextView = rootView.findViewById(R.id.promotion_tv_name)
    @JvmField val promotionTvStatus: TextView = rootView.findViewById(R.id.promotion_tv_status)
    @JvmField val promotionTvTime: TextView = rootView.findViewById(R.id.promotion_tv_time)
    @JvmField val promotionTvAddress: TextView = rootView.findViewById(R.id.promotion_tv_address)
    @JvmField val promotionTvType: TextView = rootView.findViewById(R.id.promotion_tv_type)
    @JvmField val promotionTvRemarks: TextView = rootView.findViewById(R.id.promotion_tv_remarks)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_record, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemRecordBinding(view)
    }
}

class PromotionActivityEditVisitBinding(private val rootView: View) : ViewBinding {
    /**
     * Uses the same promotion_rv_clock id as PromotionFragmentClockingBinding. Each binding finds
     * its own list under its own root.
     */
    @JvmField val promotionRvClock: RecyclerView = rootView.findViewById(R.id.promotion_rv_clock)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_edit_visit, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionActivityEditVisitBinding(view)
    }
}

class PromotionRvItemDetailTimeBinding(private val rootView: View) : ViewBinding {
    /**
     * Same field name and id as the address item below. The two bindings differ only in layout id.
     */
    @JvmField val promotionValue: TextView = rootView.findViewById(R.id.promotion_value)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_detail_time, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemDetailTimeBinding(view)
    }
}

class PromotionRvItemDetailAddressBinding(private val rootView: View) : ViewBinding {
    /**
     * promotionValue is a TextView here, so this item expects a read-only value, unlike the
     * EditText items above.
     */
    @JvmField val promotionValue: TextView = rootView.findViewById(R.id.promotion_value)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_detail_address, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemDetailAddressBinding(view)
    }
}

class PromotionRvItemVisitEditBinding(private val rootView: View) : ViewBinding {
    /**
     * Like the clock-success binding, this binding keeps save and submit as separate TextView
     * fields, here named promotionTvSave and promotionTvSubmit.
     */
    @JvmField val promotionTvSave: TextView = rootView.findViewById(R.id.promotion_tv_save)
    @JvmField val promotionTvSubmit: TextView = rootView.findViewById(R.id.promotion_tv_submit)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_rv_item_visit_edit, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionRvItemVisitEditBinding(view)
    }
}

class PromotionActivityVisitSearchBinding(private val rootView: View) : ViewBinding {
    /**
     * All six fields are TextViews, including the date bounds, so any picking or parsing of values
     * is left to callers.
     */
    @JvmField val promotionTvStart: TextView = rootView.findViewById(R.id.promotion_tv_start)
    @JvmField val promotionTvEnd: TextView = rootView.findViewById(R.id.promotion_tv_end)
    @JvmField val promotionTvCustomer: TextView = rootView.findViewById(R.id.promotion_tv_customer)
    @JvmField val promotionTvAddress: TextView = rootView.findViewById(R.id.promotion_tv_address)
    @JvmField val promotionTvReset: TextView = rootView.findViewById(R.id.promotion_tv_reset)
    @JvmField val promotionTvConfirm: TextView = rootView.findViewById(R.id.promotion_tv_confirm)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_visit_search, parent, attach))
        /**
         * Like every bind in this file, it wraps whatever View it is given. All failures come from
         * the six lookups in the constructor.
         */
        @JvmStatic fun bind(view: View) = PromotionActivityVisitSearchBinding(view)
    }
}
