/*
 * Edits the records search conditions received as the "condition" extra and returns them as the
 * result when confirmed. Each picker writes one field of conditions and then calls show, which
 * redraws all four labels from conditions and shows 请选择 for unset fields. Dates come from a date
 * picker as yyyy-MM-dd. Customer and address lists are fetched through VisitRepo in the lifecycle
 * scope before a list dialog opens. The back icon finishes without setting a result.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cn.garvovia.hms.yidao.api.network.BaseResponse
import cn.garvovia.hms.yidao.api.network.ListRep
import cn.garvovia.hms.yidao.promotion.databinding.PromotionActivityVisitSearchBinding
import cn.garvovia.hms.yidao.promotion.model.bean.VisitSearchConditions
import cn.welvebex.hms.common.activity.CommonActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import picker.picker
import promotion.repo.VisitRepo

/** Edits the records search ("condition" in and out): dates, customer, address; reset and confirm. */
class VisitSearchActivity : CommonActivity<PromotionActivityVisitSearchBinding>() {
    private var conditions = VisitSearchConditions()
    /**
     * One day-precision format is used for both the start and the end date.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override fun hasTitleBar() = true

    override fun initTitleBar() {
        titleBar.setLeftIcon { finish() }
        titleBar.setCenterText("查询打卡记录")
    }

    override fun initView(savedInstanceState: Bundle?, extras: Bundle?) {
        // With no extra, the search starts with every field null.
        conditions = extras?.getParcelable("condition") ?: VisitSearchConditions()
        show()
        binding.promotionTvStart.setOnClickListener { date("开始日期") { conditions.start_date = it } }
        binding.promotionTvEnd.setOnClickListener { date("结束日期") { conditions.end_date = it } }
        binding.promotionTvCustomer.setOnClickListener {
            // The customer list is the first 50 organisations for an empty keyword; no further
            // pages are fetched.
            choose("选择客户", { VisitRepo.api().getVisitOrg(mapOf("keyword" to "", "page" to 1, "page_size" to 50)) }, { it.name }) {
                conditions.org_id = it.id
                conditions.org_name = it.name
            }
        }
        binding.promotionTvAddress.setOnClickListener {
            // The address list is narrowed to the chosen customer: org_id 12 sends keyword "" and
            // org_id 12, while no customer sends the keyword alone.
            val map = mapOf<String, Any>("keyword" to "") + conditions.org_id?.let { mapOf("org_id" to it) }.orEmpty()
            choose("选择地址", { VisitRepo.api().getVisitPosition(map) }, { it.address }) { conditions.address = it.address }
        }
        binding.promotionTvReset.setOnClickListener {
            // Reset replaces the whole object, so confirm afterwards sends an empty search.
            conditions = VisitSearchConditions()
            show()
        }
        binding.promotionTvConfirm.setOnClickListener {
            // The edited conditions go back under the same "condition" key they came in by.
            setResult(RESULT_OK, Intent().putExtra("condition", conditions))
            finish()
        }
    }

    private fun show() = binding.run {
        promotionTvStart.text = conditions.start_date ?: "请选择"
        promotionTvEnd.text = conditions.end_date ?: "请选择"
        promotionTvCustomer.text = conditions.org_name ?: "请选择"
        promotionTvAddress.text = conditions.address ?: "请选择"
    }

    private fun date(title: String, set: (String) -> Unit) = picker {
        datePicker(this@VisitSearchActivity, title) { d: Date ->
            set(format.format(d))
            show()
        }
    }

    /** Loads the choices, then lets one be picked. */
    private fun <T> choose(
        title: String, load: suspend () -> BaseResponse<ListRep<T>>, label: (T) -> String, pick: (T) -> Unit,
    ) = lifecycleScope.launch {
        // When getOrNull gives null or the list is null, items is empty and the dialog still
        // opens, with no rows.
        val items = VisitRepo.request { load() }.getOrNull()?.list.orEmpty()
        AlertDialog.Builder(this@VisitSearchActivity).setTitle(title)
            .setItems(items.map(label).toTypedArray()) { _, i ->
                pick(items[i])
                // Redraws the labels after the pick so the new field shows.
                show()
            }.show()
    }
}
