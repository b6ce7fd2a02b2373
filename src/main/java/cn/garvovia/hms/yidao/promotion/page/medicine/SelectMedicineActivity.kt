/*
 * Hosts the medicine picker. It shows a title bar whose back arrow returns through the router, a
 * search box, and tab pages that MedicinePageAdapter builds from this screen's view model. Search
 * text is posted on the EventHub as "searchDrug" for the list pages to pick up. The chosen drug
 * comes back through the list page's result, not through this class.
 */
package cn.garvovia.hms.yidao.promotion.page.medicine

import android.view.View
import cn.garvovia.hms.yidao.api.framework.activity.BaseActivityV1
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.adapter.MedicinePageAdapter
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivitySelectMedicineBinding
import event.EventHub
import router.RouterNavigator

class SelectMedicineActivity : BaseActivityV1<PromotionActivitySelectMedicineBinding, SelectMedicineViewModel>() {
    lateinit var pageAdapter: MedicinePageAdapter

    override fun initTitleBar() {
        titleBinding().tvTitle.text = getString(R.string.promotion_select_medicine_title)
        titleBinding().ivBack.visibility = View.VISIBLE
        titleBinding().ivBack.setOnClickListener { RouterNavigator.back() }
    }

    override fun initContent() {
        bodyBinding().searchView.setSearchHint(getString(R.string.promotion_select_medicine_search_hint))
        pageAdapter = MedicinePageAdapter(viewModel(), this)
        pageAdapter.attachViewPager(bodyBinding().vpList, bodyBinding().tabLayout)
        // Forward the search text to the medicine list pages
        bodyBinding().searchView.setOnSearchListener { EventHub.post(this, "searchDrug", it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the tab-to-pager link that attachViewPager made in initContent.
        pageAdapter.detachMediator()
    }
}
