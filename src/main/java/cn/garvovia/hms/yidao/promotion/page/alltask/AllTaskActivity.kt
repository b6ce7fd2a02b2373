/*
 * Lists promotion tasks through the shared extension showTasks. This page and the promotion home
 * use it and differ only in title and view model. showTasks binds a card adapter to the view
 * model's provider and relays refresh and load-more gestures to the view model. Each hasMore post
 * redraws the list and ends the matching refresh or load-more.
 */
package cn.garvovia.hms.yidao.promotion.page.alltask

import android.annotation.SuppressLint
import androidx.lifecycle.lifecycleScope
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityTaskListBinding
import cn.welvebex.hms.ui.view.CardLinearLayoutManger
import refresh.loadMoreDone
import refresh.refreshDone
import refresh.setOnLoadMore
import refresh.setOnRefresh

/** All promotion tasks, page by page (PromotionHeadCard's "all tasks" entry). */
class AllTaskActivity : BaseActivityV1<PromotionActivityTaskListBinding, AllTaskViewModel>() {
    override fun initView() = showTasks(getString(R.string.promotion_home_all_task))
}

/** Title, the task cards of the view model, pull-to-refresh and load-more: shared with the promotion home. */
@SuppressLint("NotifyDataSetChanged")
fun <VM : AllTaskViewModel> BaseActivityV1<PromotionActivityTaskListBinding, VM>.showTasks(title: String) {
    titleBar.tvTitle.text = title
    // The adapter reads the provider's children directly, so new pages show only after the
    // notifyDataSetChanged below.
    val adapter = CardAdapter(viewModel.provider, lifecycleScope)
    bodyBinding.rvTasks.layoutManager = CardLinearLayoutManger(this)
    bodyBinding.rvTasks.adapter = adapter
    bodyBinding.root.setOnRefresh { viewModel.load(1) }
    bodyBinding.root.setOnLoadMore { viewModel.loadMore() }
    viewModel.hasMore.observe(this) {
        adapter.notifyDataSetChanged()
        // page is already the loaded page when hasMore posts, so page 1 ends a refresh and any
        // later page ends a load-more. The Boolean tells the layout whether more pages remain.
        if (viewModel.page == 1) bodyBinding.root.refreshDone(it) else bodyBinding.root.loadMoreDone(it)
    }
}
