/*
 * Hosts two tab fragments in one container and switches between them by showing one and hiding the
 * other, so a hidden fragment keeps its state. initView adds both fragments with the tags tab0 and
 * tab1 only when tab0 isn't there yet. It then wires each tab label to select and shows the first
 * tab. select recolours every label and commits all show and hide calls in one transaction.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.graphics.Color
import android.os.Bundle
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityVisitMainBinding
import cn.welvebex.hms.common.activity.CommonActivity
import com.alibaba.android.arouter.facade.annotation.Route

/** 拜访打卡: the "打卡" tab (ClockingFragment) and the "记录" tab (RecordsFragment), both added once. */
@Route(path = "/promotionGroup/VisitMainActivity")
class VisitMainActivity : CommonActivity<PromotionActivityVisitMainBinding>() {
    /**
     * Each pair is a tab label and a fragment constructor; the pair's index makes the fragment
     * tag, so reordering the list changes which tag each tab finds.
     */
    private val tabs by lazy { listOf(binding.promotionTvClock to ::ClockingFragment, binding.promotionTvRecords to ::RecordsFragment) }

    override fun hasTitleBar() = true

    override fun initTitleBar() {
        titleBar.setLeftIcon { finish() }
        titleBar.setCenterText("拜访打卡")
    }

    private fun fragment(i: Int) = supportFragmentManager.findFragmentByTag("tab$i")

    override fun initView(savedInstanceState: Bundle?, extras: Bundle?) {
        // After recreation the fragment manager restores the tagged fragments, so adding them
        // again is skipped. commitNow makes them findable by tag before select(0) runs.
        if (fragment(0) == null) supportFragmentManager.beginTransaction().apply {
            tabs.forEachIndexed { i, tab -> add(R.id.promotion_fl_container, tab.second(), "tab$i") }
        }.commitNow()
        tabs.forEachIndexed { i, tab -> tab.first.setOnClickListener { select(i) } }
        select(0)
    }

    /** Shows tab [index]; the others stay added but hidden. */
    fun select(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, tab ->
            tab.first.setTextColor(Color.parseColor(if (i == index) "#5900AC" else "#646566"))
            // A tag with no fragment is skipped: no show, no hide, only the label colour changes.
            fragment(i)?.let { if (i == index) transaction.show(it) else transaction.hide(it) }
        }
        transaction.commitNow()
    }
}
