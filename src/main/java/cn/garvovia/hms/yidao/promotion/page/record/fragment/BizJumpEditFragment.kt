package cn.garvovia.hms.yidao.promotion.page.record.fragment

import androidx.lifecycle.lifecycleScope
import card.BaseCardBean
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.fragment.BaseFragmentV1
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.api.model.bean.TopicBean
import cn.garvovia.hms.yidao.promotion.adapter.CardFullPageAdapter
import cn.garvovia.hms.yidao.promotion.databinding.PromotionFragmentBizJumpEditBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.RecordFirstCardBean
import cn.garvovia.hms.yidao.promotion.page.record.RecordHostActivity
import topic.util.TopicJumpUtils

/**
 * The jump editor: one topic a page, from the view model's jumpIndex. The record's leading topics (sort_order
 * set) share the first page. Next checks a required topic, sends the page and goes where the answers jump (the
 * topics passed over are skipped); with no next topic the record is completed. Back returns along the way taken.
 */
class BizJumpEditFragment : BaseFragmentV1<PromotionFragmentBizJumpEditBinding, BaseViewModel>() {
    private val vm get() = (requireActivity() as RecordHostActivity<*, *>).viewModel
    private val history = ArrayDeque<Int>()

    override fun initView() {
        val topics = vm.editable()
        val head = topics.takeWhile { it.sort_order > 0 }
        val pages: List<TopicBean> =
            if (head.isEmpty()) topics else listOf(RecordFirstCardBean().apply { cardListBean.children.addAll(head) }) + topics.drop(head.size)
        val jumps = TopicJumpUtils(pages)
        val pager = binding.vpCards
        pager.isUserInputEnabled = false
        pager.adapter = CardFullPageAdapter(CardProvider(CardListBean().apply { children.addAll(pages) }), lifecycleScope)
        pager.setCurrentItem(if (head.isEmpty()) vm.jumpIndex else maxOf(0, vm.jumpIndex - head.size + 1), false)
        binding.tvPrev.setOnClickListener { history.removeLastOrNull()?.let { pager.setCurrentItem(it, false) } }
        binding.tvNext.setOnClickListener {
            val at = pager.currentItem
            if (!jumps.checkRequired(at, requireContext())) return@setOnClickListener
            // the last page completes the record
            val to = if (at == pages.lastIndex) -1 else jumps.nextVisiblePosition(at)
            val page = pages[at]
            if (to > at + 1) pages.subList(at + 1, to).forEach { vm.skippedTopicIds().add(it.topicId()) }
            val go = {
                history.addLast(at)
                pager.setCurrentItem(to, false)
            }
            if (page is RecordFirstCardBean && to != -1) vm.saveFirst(page, go)
            else vm.next(if (page is RecordFirstCardBean) page.cardListBean.children else listOf<BaseCardBean>(page), to == -1, go)
        }
    }
}
