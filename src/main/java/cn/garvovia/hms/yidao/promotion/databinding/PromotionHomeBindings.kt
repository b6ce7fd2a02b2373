package cn.garvovia.hms.yidao.promotion.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.promotion.R
import cn.welvebex.hms.ui.view.RefreshLayout

// Hand-written view bindings of the promotion home, calendar, task list and flow search, shaped like generated ones.

private fun LayoutInflater.inflateTo(layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflate(layout, parent, false).also { if (attach) parent?.addView(it) }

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
    @JvmField val refresh: RefreshLayout = rootView.findViewById(R.id.refresh)
    @JvmField val rvList: RecyclerView = rootView.findViewById(R.id.rv_list)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.promotion_activity_flow, parent, attach))
        @JvmStatic fun bind(view: View) = PromotionActivityFlowBinding(view)
    }
}
