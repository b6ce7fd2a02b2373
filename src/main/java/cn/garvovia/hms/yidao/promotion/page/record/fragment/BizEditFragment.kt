/*
 * Shows the host's record cards in edit state and sends them. Each cardData change rebuilds the
 * list from vm.editable() with a new adapter. The two buttons call save with complete false or
 * true, after which the view model returns the host to the reloaded detail.
 */
package cn.garvovia.hms.yidao.promotion.page.record.fragment

import androidx.lifecycle.lifecycleScope
import card.CardListBean
import card.CardProvider
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.api.framework.fragment.BaseFragmentV1
import cn.garvovia.hms.yidao.api.framework.viewmodel.BaseViewModel
import cn.garvovia.hms.yidao.promotion.databinding.PromotionFragmentBizEditBinding
import cn.garvovia.hms.yidao.promotion.page.record.RecordHostActivity
import cn.welvebex.hms.ui.view.CardLinearLayoutManger

/** A record's cards in edit state; save keeps the answers, submit completes the record. */
class BizEditFragment : BaseFragmentV1<PromotionFragmentBizEditBinding, BaseViewModel>() {
    /**
     * The cast requires the fragment to sit in a RecordHostActivity; anywhere else it throws on
     * first use.
     */
    private val vm get() = (requireActivity() as RecordHostActivity<*, *>).viewModel

    override fun initView() {
        binding.recyclerView.layoutManager = CardLinearLayoutManger(context)
        vm.cardData().observe(viewLifecycleOwner) {
            val list = CardListBean().apply { children.addAll(vm.editable()) }
            binding.recyclerView.adapter = CardAdapter(CardProvider(list), lifecycleScope)
        }
        binding.tvSave.setOnClickListener { vm.save(false) }
        binding.tvSubmit.setOnClickListener { vm.save(true) }
    }
}
