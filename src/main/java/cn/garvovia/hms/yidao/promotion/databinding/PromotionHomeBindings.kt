/*
 * Hand-built view bindings for the promotion home header, task card, task list, calendar and flow
 * search screens. Each class keeps its inflated root and looks up its children once, in property
 * initializers, so the fields are ready as soon as bind returns. The companion's two inflate
 * overloads funnel into inflateTo and then bind, which is the only constructor call; the
 * one-argument overload passes no parent and attach false.
 */
package cn.garvovia.hms.yidao.promotion.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.promotion.R
import cn.welvebex.hms.ui.view.GradientColorTextView
import cn.welvebex.hms.ui.view.RefreshLayout
import cn.garvovia.hms.yidao.common.databinding.inflateTo

// Hand-written view bindings of the promotion home, calendar, task list and flow search, shaped like generated ones.

class PromotionCardHomeHeadBinding(private val rootView: View) : ViewBinding {
    /**
     * Typed as GradientColorTextView rather than TextView, so callers get that class's API.
     */
    @JvmField val titleView: GradientColorTextView = rootView.findViewById(R.id.title_view)
    /**
     * The three entries are typed as plain View, so only View members are reachable without a
     * cast.
     */
    @JvmField val calendarFirstEntry: View = rootView.findViewById(R.id.calendar_first_entry)
    @JvmField val calendarSecondEntry: View = rootView.findViewById(R.id.calendar_second_entry)
    @JvmField val allTaskEntry: View = rootView.findViewById(R.id.all_task_entry)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_card_home_head, parent, attach))
        /**
         * Any root type is accepted; no cast happens.
         */
        @JvmStatic fun bind(view: View) = PromotionCardHomeHeadBinding(view)
    }
}

/**
 * SelectTaskCard fills these seven views in setData and attaches its all-areas click to tvAllArea.
 */
class PromotionCardSelectTaskBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvName: TextView = rootView.findViewById(R.id.tv_name)
    @JvmField val tvStatus: TextView = rootView.findViewById(R.id.tv_status)
    @JvmField val tvOrg: TextView = rootView.findViewById(R.id.tv_org)
    @JvmField val tvDate: TextView = rootView.findViewById(R.id.tv_date)
    @JvmField val tvDrug: TextView = rootView.findViewById(R.id.tv_drug)
    /**
     * tvArea shows the area text, while tvAllArea is the tap target that SelectTaskCard hides or
     * shows by area count.
     */
    @JvmField val tvArea: TextView = rootView.findViewById(R.id.tv_area)
    @JvmField val tvAllArea: TextView = rootView.findViewById(R.id.tv_all_area)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_card_select_task, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionCardSelectTaskBinding(view)
    }
}

/** The task list of the promotion home and of all tasks. */
class PromotionActivityTaskListBinding(private val rootView: RefreshLayout) : ViewBinding {
    /**
     * rvTasks is looked up by id under the RefreshLayout root.
     */
    @JvmField val rvTasks: RecyclerView = rootView.findViewById(R.id.rv_tasks)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_task_list, parent, attach))
        /**
         * Throws ClassCastException if the layout's root is not a RefreshLayout.
         */
        @JvmStatic fun bind(view: View) = PromotionActivityTaskListBinding(view as RefreshLayout)
    }
}

/**
 * Two plain-View controls, a month label and two RecyclerViews, one keyed rv_days and one
 * rv_records.
 */
class PromotionActivityCalendarBinding(private val rootView: View) : ViewBinding {
    @JvmField val ivPrev: View = rootView.findViewById(R.id.iv_prev)
    @JvmField val ivNext: View = rootView.findViewById(R.id.iv_next)
    @JvmField val tvMonth: TextView = rootView.findViewById(R.id.tv_month)
    @JvmField val rvDays: RecyclerView = rootView.findViewById(R.id.rv_days)
    @JvmField val rvRecords: RecyclerView = rootView.findViewById(R.id.rv_records)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_calendar, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionActivityCalendarBinding(view)
    }
}

/**
 * Eleven lookups: four TextViews, two EditTexts, two more TextViews, a summary TextView, a
 * RefreshLayout and a RecyclerView.
 */
class PromotionActivityFlowBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvStart: TextView = rootView.findViewById(R.id.tv_start)
    @JvmField val tvEnd: TextView = rootView.findViewById(R.id.tv_end)
    @JvmField val tvType: TextView = rootView.findViewById(R.id.tv_type)
    @JvmField val tvArea: TextView = rootView.findViewById(R.id.tv_area)
    @JvmField val etDrug: EditText = rootView.findViewById(R.id.et_drug)
    @JvmField val etOrg: EditText = rootView.findViewById(R.id.et_org)
    @JvmField val tvReset: TextView = rootView.findViewById(R.id.tv_reset)
    @JvmField val tvSearch: TextView = rootView.findViewById(R.id.tv_search)
    @JvmField val tvSummary: TextView = rootView.findViewById(R.id.tv_summary)
    /**
     * refresh is looked up by id, whereas the task list binding takes its RefreshLayout as the
     * root.
     */
    @JvmField val refresh: RefreshLayout = rootView.findViewById(R.id.refresh)
    @JvmField val rvList: RecyclerView = rootView.findViewById(R.id.rv_list)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_flow, parent, attach))
        /**
         * No cast, so the root may be any view type.
         */
        @JvmStatic fun bind(view: View) = PromotionActivityFlowBinding(view)
    }
}
