/*
 * A filter form over FlowViewModel.req, with a summary line and a paged result list. The date,
 * type and area pickers write straight into req and set their own label. The drug and organisation
 * texts are copied in only when Search is tapped. Search, reset and pull-to-refresh all call
 * search, which reloads the counts and page 1, while load-more asks for the next page. The
 * observers render the summary, replace the list and end the refresh or load-more by the page just
 * loaded.
 */
package cn.garvovia.hms.yidao.promotion.page.flow

import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.area.picker.AreaUtils
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.model.bean.FlowItemInfo
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityFlowBinding
import cn.garvovia.hms.yidao.promotion.dialog.option.OptionSelectDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.TimeUtils
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import picker.picker
import refresh.loadMoreDone
import refresh.refreshDone
import refresh.setOnLoadMore
import refresh.setOnRefresh

/** Flow data search: filters (dates, business types, area, drug, organisation), the summary counts and the paged list. */
@Route(path = "/promotionGroup/FlowActivity")
class FlowActivity : BaseActivityV1<PromotionActivityFlowBinding, FlowViewModel>() {

    override fun initView() {
        titleBar.tvTitle.text = getString(R.string.promotion_flow_title)
        // req belongs to the view model, so each picker edits the filters that the next request
        // sends.
        val req = viewModel.req
        bodyBinding.tvStart.setOnClickListener { pickDate(bodyBinding.tvStart) { req.business_date_start = it } }
        bodyBinding.tvEnd.setOnClickListener { pickDate(bodyBinding.tvEnd) { req.business_date_end = it } }
        bodyBinding.tvType.setOnClickListener {
            val types = viewModel.types
            // Pre-ticks the types already in req. While the dictionary hasn't loaded, types is
            // empty and so is the dialog.
            val picked = BooleanArray(types.size) { req.business_type.orEmpty().contains(types[it].value) }
            OptionSelectDialog(this).apply {
                setOptions(getString(R.string.promotion_flow_type), lifecycleScope, types.map { it.label }, picked) { sel ->
                    val chosen = types.filterIndexed { i, _ -> sel[i] }
                    // Choosing no type stores null rather than an empty list.
                    req.business_type = chosen.map { it.value }.toMutableList().takeIf { it.isNotEmpty() }
                    bodyBinding.tvType.text = chosen.joinToString(",") { it.label }
                }
            }.show()
        }
        bodyBinding.tvArea.setOnClickListener {
            AreaUtils.showAreaPop(this) { p, c, r ->
                val parts = listOfNotNull(p, c, r).filter { it.id > 0 }
                req.search_areas = parts.map { it.id }.toMutableList()
                req.areas = parts.joinToString("/") { it.name }
                bodyBinding.tvArea.text = req.areas
            }
        }
        bodyBinding.tvSearch.setOnClickListener {
            // Blank text is stored as null.
            req.search_drug_info = bodyBinding.etDrug.text.toString().trim().ifEmpty { null }
            req.search_org_name = bodyBinding.etOrg.text.toString().trim().ifEmpty { null }
            viewModel.search()
        }
        bodyBinding.tvReset.setOnClickListener {
            // Besides resetting req, the six views are cleared here, because the labels and edit
            // texts are set only by their own pickers and aren't redrawn from req.
            req.reset()
            listOf(bodyBinding.tvStart, bodyBinding.tvEnd, bodyBinding.tvType, bodyBinding.tvArea, bodyBinding.etDrug, bodyBinding.etOrg).forEach { it.text = null }
            viewModel.search()
        }
        bodyBinding.rvList.linear().setup {
            addType<FlowItemInfo>(R.layout.promotion_item_text)
            onBind {
                val item = getModel<FlowItemInfo>()
                (itemView as TextView).text = "${item.org_name}\n${item.drug_name} ${item.spec}  ${item.quantity}${item.unit}\n" +
                    "${item.business_date} ${item.business_type_text} ${item.area_text}"
            }
        }
        bodyBinding.refresh.setOnRefresh { viewModel.search() }
        bodyBinding.refresh.setOnLoadMore { viewModel.loadMore() }
    }

    private fun pickDate(view: TextView, set: (String) -> Unit) = picker {
        // The view's hint serves as the picker title.
        selectDate(this@FlowActivity, view.hint.toString(), withDay = true, isEnd = false) {
            // The same yyyy-MM-dd string goes to the label and, through also, into req.
            view.text = TimeUtils.date2String(it, "yyyy-MM-dd").also(set)
        }
    }

    override fun observeData() {
        viewModel.summary.observe(this) {
            // The summary string takes the total count, the total quantity and the organisation
            // count, in that order.
            bodyBinding.tvSummary.text = getString(R.string.promotion_flow_summary, it.total_count, it.total_quantity, it.org_count)
        }
        viewModel.items.observe(this) {
            bodyBinding.rvList.models = it
            // req.page and hasMore are set before items posts, so page 1 ends a refresh and later
            // pages end a load-more.
            if (viewModel.req.page == 1) bodyBinding.refresh.refreshDone(viewModel.hasMore) else bodyBinding.refresh.loadMoreDone(viewModel.hasMore)
        }
    }
}
