/*
 * Keeps a department row's DepartmentItem in step with its text field: after every edit, the whole
 * text is stored and the counter shows its length out of 30.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.text.Editable
import android.text.TextWatcher
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitDepartmentBinding
import visit.clock.DepartmentItem

internal class DepartmentTextWatcher(
    private val item: DepartmentItem,
    private val binding: PromotionRvItemVisitDepartmentBinding
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        item.department = text
        // The 30 is only displayed and nothing here cuts longer text; for example, 12 typed
        // characters show "12/30".
        binding.promotionCounter.text = "${text.length}/30"
    }
}
