/*
 * Shows the shared record cards read-only in a list. Each record card is put into detail state, a
 * delete-record hint card is placed at the top, and a fresh adapter is bound each time the
 * activity's card data changes. A null value shows a toast and closes the activity.
 */
package cn.garvovia.hms.yidao.promotion.page.record.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.api.framework.fragment.BaseFragmentV1
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.promotion.databinding.PromotionFragmentBizDetailBinding
import cn.garvovia.hms.yidao.promotion.model.bean.DelRecordHintCardBean
import cn.garvovia.hms.yidao.promotion.model.bean.record.BaseRecordCardBean
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordActivity
import cn.garvovia.hms.yidao.promotion.page.record.BizRecordViewModel
import cn.welvebex.hms.ui.view.CardLinearLayoutManger
import toast.ToastUtils

class BizDetailFragment : BaseFragmentV1<PromotionFragmentBizDetailBinding, BaseViewModel>() {

    /**
     * The view model is scoped to the hosting BizRecordActivity, so this fragment sees the same
     * card data as the activity. The cast fails if any other activity hosts the fragment.
     */
    private val viewModel: BizRecordViewModel by lazy {
        ViewModelProvider(activity as BizRecordActivity).get(BizRecordViewModel::class.java)
    }

    override fun initView() {
        val liveData = viewModel.cardData()
        liveData.observe(this) {
            if (it != null) {
                val children = it.data.children
                children.forEach { card ->
                    if (card is BaseRecordCardBean) {
                        card.isDetailState = true
                    }
                }
                // 在列表头部追加删除记录提示卡片
                if (children.isNotEmpty() && children.first() !is DelRecordHintCardBean) {
                    children.add(0, DelRecordHintCardBean())
                }
                // 处理列表
                val adapter = CardAdapter(it, lifecycleScope)
                binding.root.adapter = adapter
                binding.root.layoutManager = CardLinearLayoutManger(context)
            } else {
                ToastUtils.show("出现未能加载的问题类型")
                requireActivity().finish()
            }
        }
    }
}
