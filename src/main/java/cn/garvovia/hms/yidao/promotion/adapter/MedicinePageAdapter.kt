/*
 * Drives a ViewPager2 of medicine list pages, one per entry in the view model's tabNameList, and
 * keeps a TabLayout's tab styling in step with the pager. attachViewPager must run before any tab
 * is styled, because it sets context and installs this adapter. It then attaches a
 * TabLayoutMediator whose callback inflates and styles each tab, and adds a listener that restyles
 * tabs when the selection changes. detachMediator undoes the mediator link and does nothing if
 * attachViewPager never ran.
 */
package cn.garvovia.hms.yidao.promotion.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.garvovia.hms.yidao.common.R.color.common_text_5900ac
import cn.garvovia.hms.yidao.common.R.color.common_text_969799
import cn.garvovia.hms.yidao.common.R.color.common_text_ff0000
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.page.medicine.SelectMedicineViewModel
import cn.garvovia.hms.yidao.promotion.page.medicine.fragment.MedicineListFragment
import cn.welvebex.hms.ui.view.GradientColorTextView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MedicinePageAdapter(
    val viewModel: SelectMedicineViewModel,
    activity: FragmentActivity
) : FragmentStateAdapter(
    activity
) {
    /**
     * Set only in attachViewPager; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    lateinit var tabLayoutMediator: TabLayoutMediator

    override fun getItemCount(): Int = viewModel.tabNameList.size

    /**
     * Every position gets a fresh MedicineListFragment of the same type, created with no
     * arguments.
     */
    override fun createFragment(position: Int): Fragment {
        return MedicineListFragment()
    }

    fun attachViewPager(viewPager: ViewPager2, tabLayout: TabLayout) {
        context = viewPager.context
        viewPager.adapter = this
        // The callback first runs inside attach(), after context is set, and styles the pager's
        // current tab as selected. With autoRefresh true it runs again when adapter data changes.
        tabLayoutMediator =
            TabLayoutMediator(tabLayout, viewPager, true) { tab: TabLayout.Tab, position: Int ->
                updateTabStyle(tab, position, position == viewPager.currentItem)
            }
        tabLayoutMediator.attach()
        // Selection and unselection each restyle only the tab involved; reselecting a tab needs no
        // change.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab, tab.position, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, tab.position, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun updateTabStyle(tab: TabLayout.Tab, position: Int, isSelected: Boolean) {
        // The custom view is inflated once per tab and reused on later restyles. It is inflated
        // with a null parent, so it carries no parent layout params.
        if (tab.customView == null) {
            tab.customView = LayoutInflater.from(context).inflate(R.layout.promotion_view_select_medicine_tab, null, false)
        }
        val tvName = tab.customView!!.findViewById<GradientColorTextView>(R.id.tv_name)
        // The position indexes tabNameList directly, so it must fall within that list's current
        // size.
        tvName.text = viewModel.tabNameList[position]
        val vLine = tab.customView!!.findViewById<View>(R.id.v_line)
        // The selected tab gets a two-color gradient and a visible underline.
        if (isSelected) {
            tvName.setGradientColor(
                context.resources.getColor(common_text_5900ac),
                context.resources.getColor(common_text_ff0000)
            )
            vLine.visibility = View.VISIBLE
        } else {
            // Passing the same gray as both gradient ends gives a flat color.
            tvName.setGradientColor(
                context.resources.getColor(common_text_969799),
                context.resources.getColor(common_text_969799)
            )
            // INVISIBLE keeps the line's space, so the tab's height does not jump when the
            // selection changes.
            vLine.visibility = View.INVISIBLE
        }
    }

    fun detachMediator() {
        if (::tabLayoutMediator.isInitialized) {
            tabLayoutMediator.detach()
        }
    }

    companion object {
        const val TAB_FIRST = 0
        const val TAB_SECOND = 1
    }
}
