/*
 * Lets the user pick a customer branch and hands it back to the calling screen as the "branch"
 * extra with RESULT_OK. On start it asks VisitCustomVm to load customers and observes its customer
 * list. Each emission stops the pull-to-refresh spinner and replaces the list's models.
 * Pull-to-refresh and search text changes go to the same view model, so their results come back
 * through that one observer. The list shows two kinds of rows: VisitClientItem customers and an
 * EmptyItem tip.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.ui.view.setOnSingleClickLegacy
import cn.garvovia.hms.yidao.api.model.bean.EmptyItem
import cn.garvovia.hms.yidao.api.model.bean.VisitClientItem
import cn.garvovia.hms.yidao.common.databinding.RvItemNoMoreBinding
import cn.garvovia.hms.yidao.promotion.R
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityVisitCustomerBinding
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemCompanyBinding
import cn.welvebex.hms.common.activity.CommonActivity
import cn.welvebex.hms.ui.recyclerview.decoration.addItemSpacing
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.blankj.utilcode.util.SizeUtils
import drawable.DrawableBuilder
import refresh.finishRefresh
import refresh.setOnRefresh
import router.navigate

class VisitCustomerActivity : CommonActivity<PromotionActivityVisitCustomerBinding>() {

    /**
     * Created lazily on first access and scoped to this activity through ViewModelProvider(this),
     * so it is reused for the activity's lifetime rather than rebuilt on each call.
     */
    private val customVm: VisitCustomVm by lazy {
        ViewModelProvider(this).get(VisitCustomVm::class.java)
    }

    override fun hasTitleBar(): Boolean = true

    override fun initTitleBar() {
        super.initTitleBar()
        getTitleBar().apply {
            addLeftIcon {
                onBackClick(it)
            }
            addCenterText({
                it.text = "选择客户"
            })
            addRightIcon {
                onHomeClick(it)
            }
        }

    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onHomeClick(view: View) {
        navigate("/mainGroup/MainActivity")
    }

    override fun initData(savedInstanceState: Bundle?, persistentState: Bundle?) {
        this.customVm.loadCustomers()
        this.customVm.customerList().observe(this) { customers ->
            renderCompanies(customers)
        }
    }


    override fun initView(savedInstanceState: Bundle?, persistentState: Bundle?) {
        // Only triggers the view model; the spinner is stopped later in renderCompanies when new
        // data arrives.
        this.binding.uRefresh.setOnRefresh {
            this.customVm.refresh()
        }
        this.binding.uSearch.apply {
            setSearchHint("输入单位名称进行搜索")
            // Every text change is forwarded as-is, and the filtered list returns through the
            // customerList observer.
            setOnTextChange { text ->
                this@VisitCustomerActivity.customVm.search(text)
            }
        }
        this.binding.uRvCompany.linear().setup {
            it.addItemSpacing(8, 8, 8)
            // The layout ids double as the item view types, which is why onCreate and onBind
            // branch on R.layout values.
            addType<VisitClientItem>(R.layout.promotion_rv_item_company)
            addType<EmptyItem>(R.layout.rv_item_no_more)
            onCreate {
                // Only customer rows are tapped; the tip row has no listener.
                if (itemViewType != R.layout.promotion_rv_item_company) return@onCreate
                itemView.setOnSingleClickLegacy {
                    val item = getModel<VisitClientItem>()
                    // A customer with exactly one branch returns at once, while one with zero or
                    // several branches opens the picker. For example, a customer with 3 branches
                    // shows the popup, and the chosen branch is returned the same way.
                    if (item.branch.size == 1) {
                        val branch = item.branch[0]
                        val intent = Intent()
                        // The customer id and name are written onto the branch before it is put in
                        // the Intent, so the caller gets everything in one object. This changes
                        // the branch object held in the list model.
                        branch.customId = item.id
                        branch.clientName = item.name
                        intent.putExtra("branch", branch)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        PopCustomer.showBranches(context, item.branch) { branch ->
                            branch.customId = item.id
                            val intent = Intent()
                            branch.clientName = item.name
                            intent.putExtra("branch", branch)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            }
            onBind {
                when (itemViewType) {
                    R.layout.rv_item_no_more -> {
                        val itemBinding = getBinding<RvItemNoMoreBinding>()
                        val item = getModel<EmptyItem>()
                        itemBinding.tvEmptyTip.text = item.emptyTip
                    }

                    R.layout.promotion_rv_item_company -> {
                        val itemBinding = getBinding<PromotionRvItemCompanyBinding>()
                        val item = getModel<VisitClientItem>()
                        DrawableBuilder.of(itemView)
                            .radius(SizeUtils.dp2px(8f))
                            .color(Color.WHITE)
                            .build()
                        itemBinding.tvName.text = item.name
                    }

                    else -> {

                    }
                }
            }
        }
    }

    private fun renderCompanies(data: List<Any>) {
        // This runs for every emission, whether from the initial load, a refresh or a search, so
        // the spinner never stays on after data arrives.
        this.binding.uRefresh.finishRefresh()
        this.binding.uRvCompany.models = data
    }
}
