/*
 * After each edit, stores the visitor count field's text into its VisitorCountItem, and turns any
 * value above 20 into 20 in both the field and the item.
 */
package cn.garvovia.hms.yidao.promotion.feature.visit

import android.text.Editable
import android.text.TextWatcher
import app.ui.view.moveCursorToEnd
import cn.garvovia.hms.yidao.promotion.databinding.PromotionRvItemVisitPeopleSumBinding
import visit.clock.VisitorCountItem

internal class PeopleSumTextWatcher(
    private val binding: PromotionRvItemVisitPeopleSumBinding,
    private val item: VisitorCountItem
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        // The visitor count is capped at 20
        if (text.isNotEmpty()) {
            // Typing "35" leads here. The setText call below runs this watcher again with "20",
            // which is not above 20, so that nested call just stores "20" and the chain ends.
            if (text.toInt() > 20) {
                binding.promotionValue.setText("20")
                binding.promotionValue.moveCursorToEnd()
                item.visitorCount = "20"
                return
            }
        }
        // Empty text skips the check and is stored as an empty count.
        item.visitorCount = text
    }
}
