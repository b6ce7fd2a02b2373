/*
 * Shows a titled list of areas. The title bar gets a visible back arrow that calls
 * RouterNavigator.back(), and the view model's area provider is rendered through a card adapter.
 * Each emission of areaLiveData replaces the adapter and layout manager on the root view.
 */
package cn.garvovia.hms.yidao.promotion.page.allarea

import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.api.framework.cardFrame.CardAdapter
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityAllareaBinding
import cn.welvebex.hms.ui.view.CardLinearLayoutManger
import router.RouterNavigator

class AllAreaActivity: BaseActivityV1<PromotionActivityAllareaBinding,AllAreaViewModel>() {

    override fun initView() {
        getTitleBinding().tvTitle.text = getString(R.string.promotion_all_area_title)
        getTitleBinding().ivBack.visibility = View.VISIBLE
        getTitleBinding().ivBack.setOnClickListener {
            RouterNavigator.back()
        }
    }

    override fun observeData() {
        getViewModel().areaLiveData.observe(this) {
            // The binding's root view serves as the list, so each new provider rebuilds the list
            // from scratch.
            getBinding().root.adapter = CardAdapter(it, lifecycleScope)
            getBinding().root.layoutManager = CardLinearLayoutManger(this)
        }
    }
}
