/*
 * Shows the activity's shared card list in detail mode. Each time the shared card data emits, the
 * observer flags every market card with detailState, including market cards nested one level
 * inside fill cards. It then puts a delete-record hint card at the top of the list and binds a new
 * CardAdapter to the root RecyclerView. A null emission ends the host activity.
 */
package cn.garvovia.hms.yidao.promotion.page.market.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.api.framework.fragment.BaseFragmentV1
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.promotion.databinding.PromotionFragmentMarketDetailBinding
import cn.garvovia.hms.yidao.promotion.model.bean.DelRecordHintCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.market.BaseMarketCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.market.MarketFillCardBean
import cn.garvovia.hms.yidao.promotion.page.market.MarketResActivity
import cn.garvovia.hms.yidao.promotion.page.market.MarketResViewModel
import cn.welvebex.hms.ui.view.CardLinearLayoutManger
import com.blankj.utilcode.util.LogUtils

class MarketDetailFragment :
    BaseFragmentV1<PromotionFragmentMarketDetailBinding, BaseViewModel>() {

    /**
     * The ViewModel is looked up in MarketResActivity's scope, so this fragment reads the same
     * card data as the activity. The fragment therefore has to be hosted by MarketResActivity for
     * this cast to succeed.
     */
    private val viewModel: MarketResViewModel by lazy {
        ViewModelProvider(activity as MarketResActivity).get(MarketResViewModel::class.java)
    }

    override fun initView() {
        viewModel.cardData().observe(
            this,
            Observer { cardProvider ->
                if (cardProvider == null) {
                    // A null emission means there is nothing to render, so the page closes instead
                    // of showing an empty list.
                    LogUtils.e("出现未能加载的问题类型")
                    requireActivity().finish()
                    return@Observer
                }

                val childrenList =
                    cardProvider.data.children

                // onEach changes the beans in place, so the flags carry through to the
                // cardProvider that the adapter receives below.
                val marketCardBeans = childrenList
                    .filterIsInstance<BaseMarketCardBean>()
                    .onEach { it.detailState = true }

                marketCardBeans.forEach {
                    // Only one level of nesting is handled: market cards inside a fill card's own
                    // fill cards keep their old detailState.
                    if (it is MarketFillCardBean) {
                        it.cardListBean.children.filterIsInstance<BaseMarketCardBean>()
                            .onEach { child ->
                                child.detailState = true
                            }
                    }
                }

                // 添加删除记录提示卡片
                if (childrenList.isNotEmpty() && childrenList.first() !is DelRecordHintCardBean) {
                    // The hint card goes into the provider's own list. The first-item check stops
                    // a second hint card from being added when the same list emits again. An empty
                    // list gets no hint card.
                    childrenList.add(0, DelRecordHintCardBean())
                }

                // 创建并设置适配器
                val adapter = CardAdapter(
                    cardProvider,
                    lifecycleScope,
                )

                // 设置适配器到RecyclerView
                binding.root.adapter = adapter
                // A new adapter and layout manager are created on every emission, so each emission
                // fully replaces the previous contents.
                binding.root.layoutManager = CardLinearLayoutManger(context)
            }
        )
    }
}
