/*
 * Mirrors a remarks field into its RemarksItem after each edit, and shows the text length against
 * 300 in the row's counter.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.text.Editable
import android.text.TextWatcher
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitRemarkBinding
import visit.clock.RemarksItem

internal class RemarkTextWatcher(
    private val item: RemarksItem,
    private val binding: PromotionRvItemVisitRemarkBinding
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        item.remarks = s.toString()
        // The 300 is only displayed: 45 characters show "45/300", and longer text is still stored
        // in full.
        binding.promotionCounter.text = "${text.length}/300"
    }
}
