/*
 * Shows the shared card data as a filtered, jump-aware sequence. The observer walks the full topic
 * list once and builds a separate visible list, which then replaces the provider of the adapter
 * that initAdapter created empty. Once a card has no last answer, it and every card shown after it
 * are grey. A non-grey card with a jump target hides every card until TopicJumpUtils' next visible
 * position. Tapping jump on a shown card adds the topic ids of the cards above it to
 * skippedTopicIds and clears the flags on all shown cards. It then maps the tapped card back to
 * its index in the full list and switches the page state to jump mode. A "deleteRecord" event
 * deletes the record and closes the activity.
 */
package cn.garvovia.hms.yidao.promotion.page.market.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import card.BaseCardBean
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.api.framework.fragment.BaseFragmentV1
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.api.model.bean.TopicBean
import cn.garvovia.hms.yidao.promotion.databinding.PromotionFragmentMarketJumpDetailBinding
import cn.garvovia.hms.yidao.promotion.model.bean.market.BaseMarketCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketFillCardBean
import cn.garvovia.hms.yidao.promotion.page.market.MarketResActivity
import cn.garvovia.hms.yidao.promotion.page.market.MarketResViewModel
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordViewModel
import cn.welvebex.hms.ui.view.CardLinearLayoutManger
import com.blankj.utilcode.util.LogUtils
import event.EventHub
import topic.util.TopicJumpUtils

class MarketJumpDetailFragment :
    BaseFragmentV1<PromotionFragmentMarketJumpDetailBinding, BaseViewModel>() {
    private val viewModel: MarketResViewModel by lazy {
        ViewModelProvider(activity as MarketResActivity).get(MarketResViewModel::class.java)
    }

    override fun initView() {
        // This must run before observing, because refreshAdapter casts the adapter that
        // initAdapter installs.
        initAdapter()

        viewModel.cardData().observe(
            this,
            Observer { cardProvider ->
                if (cardProvider == null) {
                    LogUtils.e("出现未能加载的问题类型")
                    requireActivity().finish()
                    return@Observer
                }
                val topicList = cardProvider.data.children as List<TopicBean>
                val jumpUtils = TopicJumpUtils(topicList)
                // targetIndex, isJumping and isGray carry state from one card to the next, so the
                // visible list depends on the order of the topics.
                val lastVisibleList = mutableListOf<TopicBean>()
                var targetIndex = -1
                var isJumping = false
                var isGray = false
                for ((index, topic) in topicList.withIndex()) {
                    val marketCardBean =
                        topic as? BaseMarketCardBean ?: continue
                    //跳转中未到达目标位置，需要隐藏其它卡片
                    if (isJumping && targetIndex != index) {
                        LogUtils.d("index:$index, isJumping 且 index不符合目标，需要隐藏")
                        continue
                    }
                    // Only an explicit false hides a card, and this check is bypassed while a jump
                    // is pending.
                    if (!isJumping && jumpUtils.shouldShow(index) == false) {
                        continue
                    }
                    // Grey is sticky. For cards A (answered), B (unanswered) and C (answered), A
                    // is normal while B and C are grey.
                    val cardGray = isGray || !marketCardBean.hasLastAnswer()
                    isGray = cardGray
                    // Grey cards never start a jump, so after the first unanswered card no later
                    // cards are skipped by jumps.
                    val hasJumpTarget = !cardGray && marketCardBean.jump.isNotEmpty()
                    marketCardBean.detailWaitState = true
                    marketCardBean.cardGray = cardGray

                    // This is reset on every shown card, so a card without a target ends any
                    // previous jump.
                    isJumping = hasJumpTarget
                    if (hasJumpTarget) {
                        targetIndex = jumpUtils.nextVisiblePosition(index)
                        if (targetIndex == -1) {
                            LogUtils.d("index:$index, breaking")
                            // A jumping card with no reachable target is the last one shown.
                            lastVisibleList.add(marketCardBean)
                            break
                        }
                    }
                    lastVisibleList.add(marketCardBean)
                }

                // A new list is built so that the ViewModel's full list keeps its original
                // indexes, which jumpToCard relies on.
                val newCardListBean = CardListBean().also {
                    it.children.addAll(lastVisibleList as Collection<BaseCardBean>)
                }
                val newCardProvider = CardProvider<CardListBean>(newCardListBean)
                refreshAdapter(newCardProvider)
            }
        )

        // 添加结果监听器
        EventHub.observe(
            this@MarketJumpDetailFragment,
            "deleteRecord",
            this@MarketJumpDetailFragment
        ) { _ ->
            // 调用deleteRecord方法
            viewModel.deleteRecord { requireActivity().finish() }
        }
    }

    private fun initAdapter() {
        val emptyCardProvider = CardProvider<CardListBean>(CardListBean())
        val adapter = CardAdapter<CardProvider<CardListBean>>(
            emptyCardProvider,
            lifecycleScope,
        )
        binding.root.adapter = adapter
        binding.root.layoutManager = CardLinearLayoutManger(context)
        // position is the position in the filtered visible list, not in the full list.
        adapter.setOnJumpListener { cardBinding, position ->

            //先收集已显示卡片的topicId（排除当前item） 再跳转
            val baseCardBeans = adapter.cardProvider().data.children as List<BaseMarketCardBean>


            collectTopicIdsBefore(
                baseCardBeans, position
            )

            jumpToCard(childrenList = baseCardBeans,
                position,
            )

        }
    }

    private fun collectTopicIdsBefore(childrenList: List<BaseMarketCardBean>, position: Int) {
        // Only the cards above the tapped position count as skipped, but every shown card has its
        // wait and grey flags cleared.
        childrenList.forEachIndexed { index, baseCardBean ->
            (baseCardBean as? BaseMarketCardBean)?.let { cardBean ->
                if (index < position) {
                    viewModel.skippedTopicIds()
                        .add(cardBean.topicId())
                    //重置一次，防止点击后，其后面数据不正常
                }
                cardBean.detailWaitState = false
                cardBean.cardGray = false
            }
        }
    }

    private fun jumpToCard(childrenList: List<BaseMarketCardBean>, position: Int) {
        // indexOf maps the tapped bean back to its index in the full list, using equals. It yields
        // -1 if the bean is absent, and it throws if the card data has no value.
        val targetRealIndex = (viewModel.cardData().value!!.data.children as List<BaseMarketCardBean>).indexOf(
            childrenList[position]
        )

        viewModel.setJumpIndex(targetRealIndex)

        //对应状态控制
        viewModel.pageState().value = BizRecordViewModel.PAGE_STATE_JUMP
    }

    private fun refreshAdapter(cardProvider: CardProvider<CardListBean>) {
        (binding.root.adapter as CardAdapter<CardProvider<CardListBean>>).apply {
            // The whole provider is replaced, so a full notifyDataSetChanged is used rather than
            // item-level updates.
            updateCardProvider(cardProvider)
            notifyDataSetChanged()
        }
    }

    // 设置所有市场卡片（含填空卡片内的子卡片）的等待状态
    fun updateDetailWaitState(cardListBean: CardListBean, waitState: Boolean) {
        cardListBean.children.forEach { cardBean ->
            if (cardBean is BaseMarketCardBean) {
                cardBean.detailWaitState = waitState
                // A fill card gets the flag itself and passes it to its direct children only;
                // deeper levels are not visited.
                if (cardBean is MarketFillCardBean) {
                    cardBean.cardListBean.children.forEach { childBean ->
                        if (childBean is BaseMarketCardBean) {
                            childBean.detailWaitState = waitState
                        }
                    }
                }
            }
        }
    }
}
