/*
 * Shows the path taken through the record's cards and lets the user jump back to one of them. The
 * adapter is created empty first. Each card-data update is then reduced by filterJumpCards and
 * swapped into that adapter. Tapping a card's jump marks the shown cards before it as skipped and
 * clears their flags. It then switches the activity-scoped view model to jump state, starting two
 * cards before the target. The edit button and the deleteRecord event also act only through that
 * view model.
 */
package cn.garvovia.hms.yidao.promotion.page.record.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import card.BaseCardBean
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.fragment.BaseFragmentV1
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.api.model.bean.TopicBean
import cn.garvovia.hms.yidao.promotion.databinding.PromotionFragmentBizEditJumpBinding
import cn.garvovia.hms.yidao.promotion.model.bean.record.BaseRecordCardBean
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordActivity
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordViewModel
import cn.welvebex.hms.ui.view.CardLinearLayoutManger
import com.blankj.utilcode.util.LogUtils
import event.EventHub
import topic.util.TopicJumpUtils
import toast.ToastUtils

class BizJumpDetailFragment : BaseFragmentV1<PromotionFragmentBizEditJumpBinding, BaseViewModel>() {

    private val viewModel: BizRecordViewModel by lazy {
        ViewModelProvider(activity as BizRecordActivity).get(BizRecordViewModel::class.java)
    }

    override fun initView() {
        // This must run before observing, because updateAdapter casts the RecyclerView's existing
        // adapter and would fail if none were set.
        initAdapter()
        viewModel.cardData().observe(this) {
            if (it != null) {
                // 处理跳转卡片列表
                @Suppress("UNCHECKED_CAST")
                val cards = filterJumpCards(it.data.children as List<TopicBean>)
                val cardList = CardListBean()
                @Suppress("UNCHECKED_CAST")
                cardList.children.addAll(cards as Collection<BaseCardBean>)
                updateAdapter(CardProvider(cardList))
            } else {
                ToastUtils.show("出现未能加载的问题类型")
                requireActivity().finish()
            }
        }
        binding.btnEdit.setOnClickListener { onEditClick(it) }
        // The event payload is cast to Int. onDeleteRecord has the view model delete the record
        // and closes the activity in its callback.
        EventHub.observe(this, "deleteRecord", this) { result ->
            onDeleteRecord(result as Int)
        }
    }

    private fun initAdapter() {
        val adapter = CardAdapter(CardProvider(CardListBean()), lifecycleScope)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = CardLinearLayoutManger(context)
        adapter.setOnJumpListener { _, position ->
            @Suppress("UNCHECKED_CAST")
            val cards = adapter.cardProvider().data.children as List<BaseRecordCardBean>
            onMoveDetail(cards, position)
            jumpToTopic(cards, position)
        }
    }

    /**
     * Walks all cards and keeps the record cards to display, setting the wait and gray flags on
     * each kept one; other card types are dropped. For example, if card 0 is answered and has a
     * jump, and nextVisiblePosition(0) returns 3, then cards 1 and 2 are left out. If card 3 has
     * no answer, it and every later record card are kept, all gray.
     */
    private fun filterJumpCards(allList: List<TopicBean>): List<TopicBean> {
        val jumpUtils = TopicJumpUtils(allList)
        val jumpList = mutableListOf<TopicBean>()
        var loopIndex = 0
        var loop = false
        var broken = false
        // 跳转中只展示跳转目标，否则展示已中断后或可见的卡片
        fun shouldShow(i: Int): Boolean =
            if (loop) loopIndex == i else broken || jumpUtils.shouldShow(i)
        allList.forEachIndexed { i, card ->
            val bean = card as? BaseRecordCardBean
            if (bean != null && shouldShow(i)) {
                // 出现没有作答的卡片即视为中断，之后的卡片全部置灰
                broken = broken || !bean.hasLastAnswer()
                bean.isDetailWaitState = true
                bean.isGray = broken
                // 未中断且本次卡片具有跳转属性
                loop = !broken && bean.jump.isNotEmpty()
                // 获取下一个索引
                if (loop) {
                    loopIndex = jumpUtils.nextVisiblePosition(i)
                    // With no next position the list ends here, after the jumping card itself.
                    if (loopIndex == -1) {
                        LogUtils.d("index:$i, breaking")
                        jumpList.add(bean)
                        return jumpList
                    }
                }
                jumpList.add(bean)
            }
        }
        return jumpList
    }

    // 编辑按钮
    private fun onEditClick(view: View) {
        viewModel.editMode().value = true
    }

    // 收到删除记录事件
    private fun onDeleteRecord(i: Int) {
        viewModel.deleteRecord {
            requireActivity().finish()
        }
    }

    // 移动 详情
    private fun onMoveDetail(list: List<TopicBean>, position: Int) {
        list.asIterable().forEachIndexed { index, card ->
            val bean = card as? BaseRecordCardBean ?: return@forEachIndexed
            if (index < position) {
                // Only cards before the tapped position count as skipped. The tapped card and the
                // later ones just have their flags reset.
                viewModel.skippedTopicIds().add(bean.topicId())
            }
            bean.isDetailWaitState = false
            bean.isGray = false
        }
    }

    // 跳转问题
    private fun jumpToTopic(list: List<TopicBean>, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val fullList = viewModel.cardData().value!!.data.children as List<BaseRecordCardBean>
        val topic = list[position]
        val anchorIndex = fullList.indexOf(topic)
        // 目标卡片之前保留两张卡片
        val startIndex = if (anchorIndex <= 2) 0 else anchorIndex - 2
        viewModel.setJumpIndex(startIndex)
        viewModel.pageState().value = BizRecordViewModel.PAGE_STATE_JUMP
    }

    // 更新 Adapter
    private fun updateAdapter(provider: CardProvider<CardListBean>) {
        @Suppress("UNCHECKED_CAST")
        val adapter = binding.recyclerView.adapter as CardAdapter<CardProvider<CardListBean>>
        adapter.updateCardProvider(provider)
        // The whole list is redrawn because the provider is replaced rather than edited.
        adapter.notifyDataSetChanged()
    }

}
