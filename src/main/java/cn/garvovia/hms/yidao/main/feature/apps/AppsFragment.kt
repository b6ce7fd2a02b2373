/*
 * Shows an apps screen with a lazily added banner, the selected company label and entries for
 * promotion, flow and visit. observeData starts the banner load and, unless the config is "dev",
 * an update check, then observes three view-model results. Banner data fills the banner and ends
 * pull-to-refresh. Company data updates UserManager's stored selection and which entries are
 * shown, and update info opens UpdateDialog. Entry clicks allow navigation only after real-name
 * and company checks.
 */
package cn.garvovia.hms.yidao.main.feature.apps

import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope

import account.UserManager
import cn.garvovia.hms.yidao.api.framework.fragment.BaseFragmentV1
import cn.garvovia.hms.yidao.api.model.bean.BannerCard
import cn.garvovia.hms.yidao.main.R
import cn.garvovia.hms.yidao.main.databinding.MFragmentAppsBinding
import cn.welvebex.hms.network.ext.observeResult
import com.alibaba.android.arouter.facade.annotation.Route
import config.AppConfig
import dialog.showCompanyChoiceDialog
import dialog.topRealNameDialog
import event.postEvent
import app.common.fragment.cancelLoading
import app.common.fragment.showLoading
import refresh.finishRefresh
import refresh.setOnRefresh
import router.navigation
import com.blankj.utilcode.util.BarUtils
import service.flowApi
import toast.ToastUtils
import update.dialog.UpdateDialog
import app.ui.view.setGone
import app.ui.view.setGoneIf
import app.ui.view.setOnSingleClickLegacy
import app.ui.view.setVisible
import kotlinx.coroutines.launch

@Route(path = "/mainGroup/AppsFragment")
class AppsFragment : BaseFragmentV1<MFragmentAppsBinding, AppsViewModel>() {

    // The banner is inserted as the first child of the content's parent layout
    private val bannerCard: BannerCard by lazy {
        // The cast assumes appsContent sits directly in a LinearLayout. The first access, in the
        // banner success handler, does the insertion, so the card is added once, when banner data
        // first arrives.
        val parent = bodyBinding.appsContent.parent as LinearLayout
        BannerCard(requireContext()).also { card ->
            parent.addView(card.createContainer(parent, layoutInflater), 0)
            lifecycle.addObserver(card)
        }
    }

    override fun observeData() {
        viewModel().loadBanner()
        // Update checks are skipped only when the configuration name equals "dev".
        if (AppConfig.current() != "dev") {
            viewModel().checkUpdate()
        }
        viewModel().bannerResult().observeResult(this) {
            onSuccess {
                bannerCard.cardBinding.root.apply {
                    // An empty list hides the card container, but setData still receives the data.
                    if (it.list.isEmpty()) setGone() else setVisible()
                }
                bannerCard.setData(it)
                // finishRefresh runs on both success and error, so the refresh indicator closes
                // after any banner reply.
                bodyBinding.mRefresh.finishRefresh()
            }
            onError { ex ->
                ToastUtils.show(ex.errorMessage())
                bodyBinding.mRefresh.finishRefresh()
            }
        }
        viewModel().companyResult().observeResult(this) {
            onSuccess {
                // An id of 0 skips saveCompany, but the name and organization id below are still
                // written to UserManager.
                if (it.id != 0L) {
                    viewModel().saveCompany(it)
                }
                // A flag of 1 clears the stored company and organization id and resets the label.
                // Any other value stores this company's name and organization id.
                if (it.is_forbidden == 1) {   // 禁用
                    ToastUtils.show("您已被该企业禁用")
                    UserManager.userInfo().setSelectCompany("")
                    UserManager.saveOrganizationId("")
                    bodyBinding.tvCompany.text = getString(R.string.common_no_company)
                } else {
                    UserManager.userInfo().setSelectCompany(it.companyName)
                    UserManager.saveOrganizationId(it.organization_id.toString())
                    bodyBinding.tvCompany.text = it.companyName
                }
                // Entry visibility changes only when app_center is present. Otherwise promotion
                // and flow keep their previous state.
                it.app_center?.let { card ->
                    bodyBinding.tvPromotion.setGoneIf { !card.cso }
                    bodyBinding.tvFlow.setGoneIf { !card.flow_search }
                }
            }
            onError { ex ->
                ToastUtils.show(ex.errorMessage())
            }

        }
        viewModel().updateResult().observeResult(this) {
            onSuccess {
                UpdateDialog.show(requireContext(), it)
            }
            onError { ex ->
                ToastUtils.show(ex.errorMessage())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so counts are requested again after returning to this screen.
        postEvent("eventReqMessageCount")
        loadUnreadCount()
    }

    override fun initView() {
        val context = context ?: return
        val statusBarHeight = BarUtils.getStatusBarHeight()
        bodyBinding.topBar.apply {
            // The bar grows by the status bar height and is padded by the same amount to keep its
            // content below it. For example, a 48px bar with a 24px status bar becomes 72px with
            // 24px top padding.
            layoutParams.height += statusBarHeight
            setPadding(0, statusBarHeight, 0, 0)
        }
        bodyBinding.tvCompany.text = getString(R.string.common_no_company)
        initListeners()
    }

    private fun loadUnreadCount() {
        viewModel().requestUnreadCount()
    }

    private fun initListeners() {
        bodyBinding.mRefresh.setOnRefresh {
            loadUnreadCount()
            viewModel().loadBanner()
        }
        bodyBinding.tvCompany.setOnSingleClickLegacy {
            context?.also {
                it.showCompanyChoiceDialog()
            }
        }
        bodyBinding.tvPromotion.setOnSingleClickLegacy {
            if (!UserManager.userInfo().isRealName()) {
                requireContext().topRealNameDialog()
                return@setOnSingleClickLegacy
            }

            // Promotion needs real-name status, a current company that isn't forbidden, and a
            // non-empty selected name in UserManager.
            val company = viewModel().currentCompany()

            if (company == null) {
                ToastUtils.show("请先选择公司")
                return@setOnSingleClickLegacy
            }

            if (company.is_forbidden == 1 || UserManager.userInfo().getSelectCompany().isEmpty()) {
                ToastUtils.show("请先选择公司")
                return@setOnSingleClickLegacy
            }

            if (UserManager.userInfo().isRealName()) {
                navigation("/promotionGroup/PromotionActivity")
            }
        }
        bodyBinding.tvFlow.setOnSingleClickLegacy {
            if (!UserManager.userInfo().isRealName()) {
                requireContext().topRealNameDialog()
                return@setOnSingleClickLegacy
            }

            if (viewModel().currentCompany() == null) {
                ToastUtils.show("请先选择公司")
                return@setOnSingleClickLegacy
            }

            // Loading stays shown until checkFlowPermission's callback, which navigates only when
            // it reports true.
            showLoading()
            lifecycleScope.launch {
                flowApi().checkFlowPermission {
                    cancelLoading()
                    if (it) {
                        this@AppsFragment.navigation("/promotionGroup/FlowActivity")
                    }
                }
            }
        }
        // Visit checks only real-name status, not a selected company.
        bodyBinding.tvVisit.setOnSingleClickLegacy {
            if (UserManager.userInfo().isRealName()) {
                this@AppsFragment.navigation("/promotionGroup/VisitMainActivity")
            } else {
                requireContext().topRealNameDialog()
            }
        }
    }
}
