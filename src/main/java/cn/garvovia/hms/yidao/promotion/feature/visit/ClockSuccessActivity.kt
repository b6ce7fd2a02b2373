/*
 * Shows the stored visit with the id taken from the extras and offers to submit it. initData reads
 * the id into the view model, observes the detail and requests it. A successful load fills the
 * text and only then enables submit. A submit ends in one of three ways: done, reopened for
 * editing when the client is no longer valid, or a message popup.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.placeholder.hidePlaceHolder
import app.placeholder.showPlaceHolder
import app.ui.view.setOnSingleClickLegacy
import cn.garvovia.hms.yidao.api.model.bean.VisitDetailInfo
import cn.garvovia.hms.yidao.api.model.bean.joinName
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityClockSuccessBinding
import cn.welvebex.hms.common.activity.CommonActivity
import cn.welvebex.hms.ui.pop.showConfirmPop
import event.postEvent
import model.Resource
import toast.ToastUtils

/** Shows the visit just stored; "提交" submits it (ClockSuccessVm.applyVisit). */
class ClockSuccessActivity : CommonActivity<PromotionActivityClockSuccessBinding>() {
    private val vm by lazy { ViewModelProvider(this)[ClockSuccessVm::class.java] }

    override fun hasTitleBar() = true

    override fun initTitleBar() {
        titleBar.setLeftIcon { finish() }
        titleBar.setCenterText("打卡成功")
    }

    override fun initView(savedInstanceState: Bundle?, extras: Bundle?) {
        // Disabled until show runs, so a submit cannot go out before the detail has loaded; if the
        // load fails, the button stays disabled.
        binding.promotionTvSubmit.isEnabled = false
        binding.promotionTvSubmit.setOnSingleClickLegacy { submit() }
        binding.promotionTvBack.setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?, extras: Bundle?) {
        // A missing id, or missing extras, gives 0.
        vm.visitId = extras?.getInt("id") ?: 0
        vm.visitDetailLiveData.observe(this) {
            if (it is Resource.Success) it.data?.let { d -> show(d) }
            if (it is Resource.Error) ToastUtils.show(it.error.errorMsg)
        }
        vm.getVisitDetail()
    }

    private fun show(d: VisitDetailInfo) {
        // Each line reads as "label：value", and a null value prints as nothing; for example, no
        // remarks gives "备注：".
        binding.promotionTvInfo.text = listOf(
            "拜访时间" to d.clock_in_at, "拜访地点" to d.address, "拜访客户" to joinName(d.org_name, d.branch_name),
            "拜访目的" to d.visit_types_text, "客户关注点" to d.focus_text, "拜访科室" to d.hosp_dept,
            "拜访人数" to d.visitor_count, "备注" to d.remarks,
        ).joinToString("\n") { "${it.first}：${it.second.orEmpty()}" }
        binding.promotionTvSubmit.isEnabled = true
    }

    private fun submit() {
        showPlaceHolder()
        vm.applyVisit { ok, msg ->
            hidePlaceHolder()
            if (ok) {
                // Tells listeners to reload their record lists before this screen closes.
                postEvent("refreshRecords")
                finish()
            } else if (msg == "100003") {
                VisitEditActivity.start(this, vm.visitId)
                finish()
            } else showConfirmPop {
                setContent(msg)
                setCancelText(null)
                setConfirmText("知道了")
            }
        }
    }

    companion object {
        /**
         * Puts the id under the same key that initData reads.
         */
        fun start(context: Context, id: Int) =
            context.startActivity(Intent(context, ClockSuccessActivity::class.java).putExtra("id", id))
    }
}
