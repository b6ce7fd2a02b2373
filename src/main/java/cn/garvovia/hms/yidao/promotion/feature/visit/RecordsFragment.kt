/*
 * Shows a paged list of visit clock-in records, with date headers and a footer row, and a batch
 * mode that lists records for selection and submission. Data comes from RecordVm through two
 * LiveData streams. recordsLiveData feeds normal paging and selectAllLiveData feeds batch mode,
 * and both are rendered by showRecords, which replaces or appends models depending on mode and
 * page. selectMode is the shared switch read by the item binder, the click handlers, reloadRecords
 * and showRecords. Entering batch mode shows a loading overlay with a 3-second fallback that
 * leaves the mode again unless the batch list arrives first and cancels it.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import cn.garvovia.hms.yidao.api.model.bean.EmptyItem
import cn.garvovia.hms.yidao.api.model.bean.VisitRecordItem
import cn.garvovia.hms.yidao.common.databinding.RvItemNoMoreBinding
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionFragmentRecordsBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemRecordBinding
import cn.garvovia.hms.yidao.promotion.model.bean.VisitSearchConditions
import cn.welvebex.hms.common.fragment.BaseFragment
import cn.welvebex.hms.ui.pop.showConfirmPop
import cn.welvebex.hms.ui.recyclerview.decoration.addItemSpacing
import com.blankj.utilcode.util.LogUtils
import com.drake.brv.BindingAdapter
import com.blankj.utilcode.util.SizeUtils
import event.observe
import event.postEvent
import app.placeholder.hidePlaceHolder as dismissLoading
import app.placeholder.showPlaceHolder as showLoading
import recycler.addModels
import com.drake.brv.utils.linear
import recycler.setModels
import com.drake.brv.utils.setup
import refresh.loadMoreDone
import refresh.refreshDone
import refresh.setOnLoadMore
import refresh.setOnRefresh
import drawable.DrawableBuilder
import app.ui.view.setCompoundPadding
import toast.ToastUtils
import app.ui.view.setGoneIf
import app.ui.view.setOnSingleClickLegacy

/**
 * 列表
 */
class RecordsFragment : BaseFragment<PromotionFragmentRecordsBinding>() {

    private val viewModel: RecordVm by lazy { ViewModelProvider(this)[RecordVm::class.java] }
    /**
     * Registered as a field initializer, so it exists before the fragment starts; a cancelled
     * search leaves the conditions and the list unchanged.
     */
    private val searchLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            // A missing extra resets to default conditions rather than keeping the previous ones.
            viewModel.searchConditions = it.data?.getParcelableExtra("condition")
                ?: VisitSearchConditions()
            binding.promotionTvSearch.text = viewModel.searchConditions.condition()
            // Normal mode restarts paging from page 0, while batch mode reloads its whole list,
            // which showRecords replaces regardless of page.
            viewModel.page = 0
            if (selectMode) {
                viewModel.refreshRecords()
            } else {
                viewModel.loadMore()
            }
        }
    }
    /**
     * Read at bind and click time, so a change only reaches visible rows after the list is
     * re-rendered.
     */
    private var selectMode = false
    /**
     * Carries only the batch-mode loading fallback, so removing all its callbacks cancels exactly
     * that.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onResumeCountChanged(resumeCount: Int) {
        super.onResumeCountChanged(resumeCount)
        // Only the first resume triggers the initial load; later updates come from events, search
        // and pull-to-refresh.
        if (isFirstResume()) {
            viewModel.loadMore()
        }
    }


    override fun initView() {
        super.initView()
        // In batch mode this leaves it through the back button's click handler, which already
        // reloads, and the posted refreshRecords event then reloads once more through the observer
        // below.
        observe("clockSuccess", this) { _: Int ->
            if (selectMode) {
                binding.promotionTvBack.performClick()
            }
            postEvent("refreshRecords")
        }
        binding.promotionTvSearch.setOnSingleClickLegacy {
            val intent = Intent(requireContext(), VisitSearchActivity::class.java)
            intent.putExtra("condition", viewModel.searchConditions)
            searchLauncher.launch(intent)
        }

        binding.promotionTvSelectAll.setOnSingleClickLegacy {
            // Works on the list held in selectAllLiveData, which showRecords also gave to the
            // adapter in batch mode, so flipping flags here changes what the rows show. The count
            // covers record items only, skipping date headers and the footer.
            viewModel.selectAllLiveData.value?.let { models ->
                var selectCount = 0
                for (obj in models) {
                    if (obj is VisitRecordItem) {
                        obj.isSelected = true
                        selectCount++
                    }
                }
                viewModel.selectedCount = selectCount
                updateSelectedCount()
                binding.promotionRv.adapter?.notifyDataSetChanged()
            }
        }
        binding.promotionTvCancelSelect.setOnSingleClickLegacy {
            viewModel.selectAllLiveData.value?.let { models ->
                for (obj in models) {
                    if (obj is VisitRecordItem) {
                        obj.isSelected = false
                    }
                }
                viewModel.selectedCount = 0
                updateSelectedCount()
                binding.promotionRv.adapter?.notifyDataSetChanged()
            }
        }
        // Batch and back both just flip the mode; toggleSelectMode shows only one of the two at a
        // time.
        binding.promotionTvBatch.setOnSingleClickLegacy {
            toggleSelectMode()
        }
        binding.promotionTvBack.setOnSingleClickLegacy {
            toggleSelectMode()
        }
        binding.promotionTvApply.setOnSingleClickLegacy {
            // With nothing selected this stops with a toast before any confirmation dialog.
            if (viewModel.selectedCount < 1) {
                ToastUtils.show("请选择要提交的数据")
                return@setOnSingleClickLegacy
            }
            showConfirmPop {
                content = "是否确认提交所选拜访记录？"
                confirm = {
                    requireActivity().showLoading()
                    it.dismiss()
                    viewModel.submit {
                        requireActivity().dismissLoading()
                        reloadRecords()
                        showConfirmPop {
                            content = it
                            cancel = null
                        }
                    }
                }
            }
        }

        observe("refreshRecords", this) { _: Int ->
            reloadRecords()
        }

        binding.promotionRefresh.setOnRefresh {
            reloadRecords()
        }
        binding.promotionRefresh.setOnLoadMore {
            viewModel.loadMore()
        }
    }

    override fun restoreState(inState: Bundle?, outState: Bundle?) {
        viewModel.recordsLiveData.observe(this) {
            showRecords(it)
        }
        viewModel.selectAllLiveData.observe(this) {
            // This resolves to the private dismissLoading, which also cancels the 3-second
            // fallback, so arriving batch data keeps the fragment in batch mode.
            dismissLoading()
            showRecords(it)
            // The count is zeroed for the new list, then a delayed click on select-all marks every
            // record. Entering batch mode therefore starts fully selected: a list with two records
            // shows 已选2个 after 100 ms.
            viewModel.selectedCount = 0
            updateSelectedCount()
            binding.promotionTvSelectAll.postDelayed({
                binding.promotionTvSelectAll.performClick()
            }, 100)
        }
    }

    /**
     * Batch mode reloads the whole submittable list; normal mode restarts paging from page 0.
     */
    private fun reloadRecords() {
        if (selectMode) {
            viewModel.refreshRecords()
        } else {
            viewModel.page = 0
            viewModel.loadMore()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun readArguments(inState: Bundle?, outState: Bundle?) {
        binding.promotionTvBatch.setCompoundPadding()
        binding.promotionTvApply.setCompoundPadding()
        binding.promotionTvSearch.text = "查询打卡记录"
        binding.promotionTvSearch.background = DrawableBuilder.shape()
            .corner(SizeUtils.dp2px(8f))
            .solid(Color.parseColor("#F0F0F0"))
            .build()

        binding.promotionTvBack.background = DrawableBuilder.shape()
            .corner(SizeUtils.dp2px(25f))
            .stroke(SizeUtils.dp2px(1f), Color.parseColor("#DCDEE0"))
            .build()
        // String models are date headers, VisitRecordItem models are records, and EmptyItem is the
        // no-more footer.
        binding.promotionRv.linear().setup { rv ->
            rv.addItemSpacing(8, 8, 8)
            addType<String>(R.layout.promotion_rv_item_record_title)
            addType<VisitRecordItem>(R.layout.promotion_rv_item_record)
            addType<EmptyItem>(R.layout.rv_item_no_more)
            onBind {
                when (itemViewType) {
                    R.layout.promotion_rv_item_record_title -> {
                        findView<TextView>(R.id.promotion_tv_day).text = getModel<String>()
                    }
                    R.layout.promotion_rv_item_record -> {
                        getBinding<PromotionRvItemRecordBinding>().run {
                            promotionLlContent.background = DrawableBuilder.shape()
                                .corner(SizeUtils.dp2px(8f))
                                .solid(Color.WHITE)
                                .build()
                            val model = getModel<VisitRecordItem>()
                            if (model.isApplied) {
                                promotionTvStatus.text = "已提交"
                                promotionTvStatus.setTextColor(Color.parseColor("#FF67C23A"))
                            } else {
                                promotionTvStatus.text = "待提交"
                                promotionTvStatus.setTextColor(Color.parseColor("#FFE6A23C"))
                            }
                            promotionTvStatus.background = model.statusBg()
                            promotionTvAddress.text = model.address
                            promotionTvName.text = model.name()
                            promotionTvTime.text = model.clock_in_at
                            promotionTvType.text = model.visit_types
                            promotionTvRemarks.text = model.remarks
                            // The selection icon appears only in batch mode.
                            promotionIvSelect.setGoneIf {
                                !selectMode
                            }
                            promotionIvSelect.setImageResource(
                                if (model.isSelected) {
                                    R.drawable.promotion_ic_multi_select
                                } else {
                                    R.drawable.promotion_ic_multi_select_none
                                }
                            )
                        }
                    }
                    R.layout.rv_item_no_more -> {
                        getBinding<RvItemNoMoreBinding>().run {
                            val model = getModel<EmptyItem>()
                            tvNoMore.text = model.emptyTip
                        }
                    }
                }
            }

            onCreate {
                // The listener is attached once per created record view and reads the model at
                // click time, so a recycled view acts on the item it currently shows.
                if (itemViewType == R.layout.promotion_rv_item_record) {
                    itemView.setOnSingleClickLegacy {
                        val model = getModel<VisitRecordItem>()
                        if (selectMode) {
                            // Flag, row and counter change together. The counter moves by
                            // increments, so it stays right only while every selection change goes
                            // through this handler or the select-all and cancel buttons.
                            model.isSelected = !model.isSelected
                            notifyItemChanged(modelPosition)
                            if (model.isSelected) {
                                viewModel.selectedCount++
                            } else {
                                viewModel.selectedCount--
                            }
                            updateSelectedCount()
                        } else {
                            // Outside batch mode a tap opens the record for editing by its id.
                            VisitEditActivity.start(requireContext(), model.id)
                        }
                    }
                }
            }
        }
    }

    private fun toggleSelectMode() {
        val select = !selectMode
        // The flag is set before the visibility changes and the reload so that reloadRecords and
        // showRecords already see the new mode.
        selectMode = select
        binding.promotionTvBatch.setGoneIf {
            select
        }
        binding.promotionTvBack.setGoneIf {
            !select
        }
        binding.promotionTvApply.setGoneIf {
            !select
        }
        binding.promotionRlSelect.setGoneIf {
            !select
        }
        // Entering batch mode fetches the submittable list under the overlay; leaving it reloads
        // the normal list, since selectMode is already false.
        if (selectMode) {
            showLoading()
            viewModel.refreshRecords()
        } else {
            reloadRecords()
        }
    }

    /**
     * Inside this fragment a bare showLoading() call resolves here rather than to the imported
     * Activity extension. Unless the batch observer clears the handler within 3000 ms, the posted
     * action toggles batch mode back off and hides the overlay.
     */
    fun showLoading() {
        requireActivity().showLoading()
        handler.postDelayed({
            toggleSelectMode()
            requireActivity().dismissLoading()
        }, 3000)
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun showRecords(records: List<Any>) {
        // A list counts as finished when it is empty or ends with the footer item, which tells the
        // refresh layout whether more can be loaded.
        val noMore = records.isEmpty() || records.last() is EmptyItem
        LogUtils.d("noMore:$noMore")
        // Batch mode and page 1 replace the list and end a refresh; any other page appends and
        // ends a load-more.
        if (selectMode || viewModel.page == 1) {
            binding.promotionRefresh.refreshDone(!noMore)
            binding.promotionRv.setModels(records)
            // With at most one entry, for example only the footer, its tip is blanked so the
            // separate empty view speaks instead.
            if (records.size < 2) {
                (records.lastOrNull() as? EmptyItem)?.emptyTip = ""
            }
        } else {
            binding.promotionRefresh.loadMoreDone(!noMore)
            binding.promotionRv.addModels(records)
        }
        updateEmptyView()
    }

    private fun updateEmptyView() {
        // Reads the adapter's current models, so appended pages count too. The empty view shows
        // for 0 or 1 models, such as a lone footer, and hides from 2 upward.
        val list = (binding.promotionRv.adapter as BindingAdapter).models
            ?: emptyList<EmptyItem>()
        binding.promotionEmpty.setGoneIf {
            list.size > 1
        }
        binding.promotionEmpty.setTip(if (selectMode) {
            "暂无需要提交的记录"
        } else {
            "暂无打卡记录"
        })
        binding.promotionEmpty.setImage(
            if (selectMode) {
                R.drawable.promotion_ic_no_batch
            } else {
                R.drawable.promotion_ic_no_visit
            }
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectedCount() {
        binding.promotionTvSelectedCount.text = "已选${viewModel.selectedCount}个"
    }

    /** A fallback still pending when the screen goes would touch a detached fragment. */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Cancels the pending fallback before hiding the overlay, so the fallback cannot later flip
     * the mode back.
     */
    private fun dismissLoading() {
        handler.removeCallbacksAndMessages(null)
        requireActivity().dismissLoading()
    }
}
